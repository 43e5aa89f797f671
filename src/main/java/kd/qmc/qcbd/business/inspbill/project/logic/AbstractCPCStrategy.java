/* Base of the item judgment strategies: "" for a blank measured value, else "1" when it meets the
 * specification and "0" when not; each strategy only says whether a value meets. */
package kd.qmc.qcbd.business.inspbill.project.logic;

import java.math.BigDecimal;
import java.util.function.IntPredicate;

import kd.bos.dataentity.utils.StringUtils;
import kd.qmc.qcbd.business.inspbill.project.ICheckProjectCaleStrategy;
import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public abstract class AbstractCPCStrategy implements ICheckProjectCaleStrategy {

    @Override
    public String judgmentResult(CheckProjectCaleModel caleModel) {
        if (StringUtils.isBlank(caleModel.getCheckValue())) {
            return "";
        }
        return meets(caleModel) ? "1" : "0";
    }

    @Override
    public String judgmentResultMain(CheckProjectCaleModel caleModel) {
        String result = judgmentResult(caleModel);
        caleModel.getMainObj().set("measuredval_judge", result);
        return result;
    }

    // Whether the non-blank measured value meets the specification.
    protected abstract boolean meets(CheckProjectCaleModel m);

    // Whether value compared with limit passes test; false when either is missing or not a number.
    protected static boolean compare(String value, BigDecimal limit, IntPredicate test) {
        BigDecimal number = toNumber(value);
        return number != null && limit != null && test.test(number.compareTo(limit));
    }

    // The trimmed text as a number, null when it is not one.
    protected static BigDecimal toNumber(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

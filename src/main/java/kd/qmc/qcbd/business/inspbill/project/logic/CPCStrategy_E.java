/* Judgment "=": value equals the specification value as a number (5 equals 5.0). */
package kd.qmc.qcbd.business.inspbill.project.logic;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public class CPCStrategy_E extends AbstractCPCStrategy {
    @Override
    protected boolean meets(CheckProjectCaleModel m) {
        return compare(m.getCheckValue(), toNumber(m.getSpecValue()), c -> c == 0);
    }
}

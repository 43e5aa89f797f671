/* Judgment "≠": value differs from the specification value as a number. */
package kd.qmc.qcbd.business.inspbill.project.logic;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public class CPCStrategy_NE extends AbstractCPCStrategy {
    @Override
    protected boolean meets(CheckProjectCaleModel m) {
        return compare(m.getCheckValue(), toNumber(m.getSpecValue()), c -> c != 0);
    }
}

/* Judgment "<=": value <= top. */
package kd.qmc.qcbd.business.inspbill.project.logic;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public class CPCStrategy_L_E extends AbstractCPCStrategy {
    @Override
    protected boolean meets(CheckProjectCaleModel m) {
        // Only the top limit counts: with top 10, 10 passes and 10.1 fails. No top limit fails.
        return compare(m.getCheckValue(), m.getTopValue(), c -> c <= 0);
    }
}

/* Judgment ">": value > down. */
package kd.qmc.qcbd.business.inspbill.project.logic;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public class CPCStrategy_G extends AbstractCPCStrategy {
    @Override
    protected boolean meets(CheckProjectCaleModel m) {
        // Only the down limit counts: with down 5, 5 fails and 5.1 passes. No down limit fails.
        return compare(m.getCheckValue(), m.getDownValue(), c -> c > 0);
    }
}

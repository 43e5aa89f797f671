/* Qualitative judgment: the measured text equals the specification text. */
package kd.qmc.qcbd.business.inspbill.project.logic;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;

public class CPCStrategy_Deter extends AbstractCPCStrategy {
    @Override
    protected boolean meets(CheckProjectCaleModel m) {
        return m.getCheckValue().equals(m.getSpecValue());
    }
}

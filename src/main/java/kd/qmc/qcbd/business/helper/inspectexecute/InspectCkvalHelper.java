/* Sampling figures of one inspection item row, from its sampling scheme, unit, quantity and rule. */
package kd.qmc.qcbd.business.helper.inspectexecute;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleModel;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;

public class InspectCkvalHelper {
    private InspectCkvalHelper() {
    }

    /**
     * Packs the row's scheme, unit, quantity and rule into one request and returns
     * InspectBillSampleHelper.getSampleInfo's result as is; no argument is checked here, so a null
     * scheme or quantity reaches that helper unchanged.
     */
    public static CkSampleCaleResModel getSampInfoByInspRow(DynamicObject projSamp, DynamicObject unit,
            BigDecimal matQty, String rule) {
        CkSampleCaleModel model = new CkSampleCaleModel();
        model.setSampeSchemObj(projSamp);
        model.setUnitObj(unit);
        model.setSampeQty(matQty);
        model.setRule(rule);
        return InspectBillSampleHelper.getSampleInfo(model);
    }
}

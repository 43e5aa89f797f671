/* Input of a sampling calculation: the sampling scheme, the quantity, its unit and the rounding rule. */
package kd.qmc.qcbd.common.model.inspbill.project;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A plain holder: each field is null until its setter runs, and it has no checks of its own.
 */
public class CkSampleCaleModel {
    private DynamicObject sampeSchemObj;
    /**
     * Kept as BigDecimal so fractional quantities such as 7.5 reach the calculation unrounded.
     */
    private BigDecimal sampeQty;
    private DynamicObject unitObj;
    private String rule;

    public DynamicObject getSampeSchemObj() {
        return sampeSchemObj;
    }

    public void setSampeSchemObj(DynamicObject sampeSchemObj) {
        this.sampeSchemObj = sampeSchemObj;
    }

    public BigDecimal getSampeQty() {
        return sampeQty;
    }

    public void setSampeQty(BigDecimal sampeQty) {
        this.sampeQty = sampeQty;
    }

    public DynamicObject getUnitObj() {
        return unitObj;
    }

    public void setUnitObj(DynamicObject unitObj) {
        this.unitObj = unitObj;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}

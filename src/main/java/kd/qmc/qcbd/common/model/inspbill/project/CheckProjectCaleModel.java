/* Input of an item judgment: the measured value, the specification and its limits, and the row to mark. */
package kd.qmc.qcbd.common.model.inspbill.project;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The measured value and specification come as text, and the limits as decimals. The "≠" strategy
 * compares getCheckValue with the number made from getSpecValue.
 */
public class CheckProjectCaleModel {
    private String checkValue;
    private String specValue;
    /**
     * Both limits are BigDecimal, so unset limits stay null instead of defaulting to zero.
     */
    private BigDecimal topValue;
    private BigDecimal downValue;
    private DynamicObject mainObj;

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }

    public BigDecimal getTopValue() {
        return topValue;
    }

    public void setTopValue(BigDecimal topValue) {
        this.topValue = topValue;
    }

    public BigDecimal getDownValue() {
        return downValue;
    }

    public void setDownValue(BigDecimal downValue) {
        this.downValue = downValue;
    }

    public DynamicObject getMainObj() {
        return mainObj;
    }

    public void setMainObj(DynamicObject mainObj) {
        this.mainObj = mainObj;
    }
}

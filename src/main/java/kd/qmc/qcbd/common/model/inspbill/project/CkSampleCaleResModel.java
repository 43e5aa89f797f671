/* Result of a sampling calculation: the matched acceptance row, its quantities and the sample sizes. */
package kd.qmc.qcbd.common.model.inspbill.project;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A plain holder whose fields stay null until set. In the tests, a quantity of 0.5, below every
 * batch range, leaves acceptyQty null while rinsQty is 0.
 */
public class CkSampleCaleResModel {
    private DynamicObject acceptyObj;
    /**
     * Taken from the matched range row. In the tests, a row with accept 0 and reject 1 gives
     * acceptyQty 0 and rejQty 1.
     */
    private BigDecimal acceptyQty;
    private BigDecimal rejQty;
    /**
     * In the tests, full inspection of 9.5 with a unit of precision 0 and rule "C" reads 10 here.
     */
    private BigDecimal sampleSize;
    private BigDecimal rinsQty;
    private DynamicObject sampleSchemObj;

    public DynamicObject getAcceptyObj() {
        return acceptyObj;
    }

    public void setAcceptyObj(DynamicObject acceptyObj) {
        this.acceptyObj = acceptyObj;
    }

    public BigDecimal getAcceptyQty() {
        return acceptyQty;
    }

    public void setAcceptyQty(BigDecimal acceptyQty) {
        this.acceptyQty = acceptyQty;
    }

    public BigDecimal getRejQty() {
        return rejQty;
    }

    public void setRejQty(BigDecimal rejQty) {
        this.rejQty = rejQty;
    }

    public BigDecimal getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(BigDecimal sampleSize) {
        this.sampleSize = sampleSize;
    }

    public BigDecimal getRinsQty() {
        return rinsQty;
    }

    public void setRinsQty(BigDecimal rinsQty) {
        this.rinsQty = rinsQty;
    }

    public DynamicObject getSampleSchemObj() {
        return sampleSchemObj;
    }

    public void setSampleSchemObj(DynamicObject sampleSchemObj) {
        this.sampleSchemObj = sampleSchemObj;
    }
}

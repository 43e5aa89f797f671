/*
 * Tests the sampling calculation for each sampling type code, the choice of batch range, rounding
 * rules and unit precision, and how a result is written to the material and item rows. The scheme
 * helper builds one range starting at 1 with no cut-off, accept 1 and reject 2. rins compares the
 * inspection quantity as plain text, so "10" matches regardless of how the value is stored
 * internally.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import example.Example;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;
import org.junit.jupiter.api.Test;

class InspectBillSampleHelperTest {

    /** One open batch range {from 1, no cut-off, percentage, formula, size, custom rule, accept 1, reject 2}. */
    private static DynamicObject scheme(String type, Object percentage, String formula, Object size, String rule) {
        return Example.scheme(1L, type, new Object[] {1, 0, percentage, formula, size, rule, 1, 2});
    }

    private static String rins(DynamicObject scheme, String qty, String rule) {
        return Example.sample(scheme, qty, null, rule).getRinsQty().toPlainString();
    }

    /**
     * Type C at 5% of 200 gives 10. Type D evaluates its formula with N=300: (300-100)/10+2*3 =
     * 26. E, F and G take the fixed size 8. Type A with 9.4 gives 9, and type B gives 0. A
     * malformed formula such as "N*" surfaces as KDBizException.
     */
    @Test
    void eachSamplingTypeGivesItsSample() {
        assertEquals("10", rins(scheme("C", 5, "", 0, ""), "200", "A"));
        assertEquals("26", rins(scheme("D", 0, "(N-100)/10+2*3", 0, ""), "300", "A"));
        for (String type : new String[] {"E", "F", "G"}) {
            assertEquals("8", rins(scheme(type, 0, "", 8, ""), "300", "A"), type);
        }
        // Type H follows the scheme row's own rule. With "A", 7.5 gives 8. With "B", percentage 50
        // and 15, it gives 8. "C" and "D" give the size 6, and "E" evaluates N/3 on 15 to 5.
        assertEquals("8", rins(scheme("H", 0, "", 6, "A"), "7.5", "A"));
        assertEquals("8", rins(scheme("H", 50, "", 6, "B"), "15", "A"));
        assertEquals("6", rins(scheme("H", 0, "", 6, "C"), "15", "A"));
        assertEquals("6", rins(scheme("H", 0, "", 6, "D"), "15", "A"));
        assertEquals("5", rins(scheme("H", 0, "N/3", 6, "E"), "15", "A"));
        assertEquals("9", rins(Example.scheme(1L, "A"), "9.4", "A"));
        assertEquals("0", rins(Example.scheme(1L, "B"), "9.4", "A"));
        assertThrows(KDBizException.class, () -> rins(scheme("D", 0, "N*", 0, ""), "300", "A"));
    }

    /**
     * The rows are 1 to 50 and from 50 with cut-off 0. A quantity of 50 lies in both, and the
     * first row wins: size 5, accept 0, reject 1. 5000 falls in the open-ended second row and
     * gives 13. 0.5 is below the first start, giving 0 and a null accept quantity.
     */
    @Test
    void batchRangesMatchInclusivelyInOrderAndZeroCutOffHasNoEnd() {
        DynamicObject scheme = Example.scheme(1L, "F", new Object[] {1, 50, 0, "", 5, "", 0, 1},
                new Object[] {50, 0, 0, "", 13, "", 1, 2});
        CkSampleCaleResModel res = Example.sample(scheme, "50", null, "A");
        assertEquals("5", res.getRinsQty().toPlainString());
        assertEquals(BigDecimal.ZERO, res.getAcceptyQty());
        assertEquals(BigDecimal.ONE, res.getRejQty());
        assertEquals("13", rins(scheme, "5000", "A"));
        res = Example.sample(scheme, "0.5", null, "A");
        assertEquals("0", res.getRinsQty().toPlainString());
        assertNull(res.getAcceptyQty());
    }

    /**
     * Half of 15 is 7.5: rules A and B give 8, and C gives 7. Half of 14.4 is 7.2: A gives 7 and B
     * gives 8. A fixed size of 13 on a quantity of 10 gives 10. With a precision-0 unit, half of 5
     * under A gives a sample size of 3. Full inspection of 9.5 gives 10 even under rule C.
     */
    @Test
    void roundingRulesCapAndUnitPrecision() {
        DynamicObject half = scheme("C", 50, "", 0, "");
        assertEquals("8", rins(half, "15", "A"));
        assertEquals("8", rins(half, "15", "B"));
        assertEquals("7", rins(half, "15", "C"));
        assertEquals("7", rins(half, "14.4", "A"));
        assertEquals("8", rins(half, "14.4", "B"));
        assertEquals("10", rins(scheme("F", 0, "", 13, ""), "10", "A"));
        DynamicObject unit = Example.row("bd_measureunits", "precision", 0);
        assertEquals("3", Example.sample(half, "5", unit, "A").getSampleSize().toPlainString());
        assertEquals("10", Example.sample(Example.scheme(1L, "A"), "9.5", unit, "C").getSampleSize().toPlainString());
    }

    /**
     * A result of 10 raises the material rinsqty from 8 to 10, but a later 12 is left alone, so
     * only higher values are written. The item gets accept quantity 1 from the range. An empty
     * result writes zero, not null, to projsampqty.
     */
    @Test
    void sampleRowRaisesTheMaterialCountOnly() {
        DynamicObject matRow = Example.row(Example.MATERIAL_ROW, "rinsqty", new BigDecimal("8"));
        DynamicObject item = Example.row(Example.ITEM);
        CkSampleCaleResModel res = Example.sample(scheme("C", 5, "", 0, ""), "200", null, "A");
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, res);
        assertEquals(new BigDecimal("10"), matRow.get("rinsqty"));
        assertEquals(BigDecimal.ONE, item.get("projacceptqty"));
        matRow.set("rinsqty", new BigDecimal("12"));
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, res);
        assertEquals(new BigDecimal("12"), matRow.get("rinsqty"));
        InspectBillSampleHelper.setCKProjectSampleRow(matRow, item, new CkSampleCaleResModel());
        assertEquals(BigDecimal.ZERO, item.get("projsampqty"));
    }
}

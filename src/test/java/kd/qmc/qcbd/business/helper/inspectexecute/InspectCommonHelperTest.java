/*
 * Exercises InspectCommonHelper on forms from Example.inspectForm, where material entry row 0
 * holds inspection-item rows and measured-value rows. updateSampAndProjSampQtyCommon fills each
 * item row's sample and accepted quantities, then sets the entry's rinsqty to the largest sample;
 * its last flag decides whether joined rows are skipped. setRinsQty writes a given value unless a
 * measured row already holds a result, and getSampNumRule reads the rule from the bill's
 * transaction type. Each test builds its own model, so no state passes between tests.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import example.Example;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.BillDataModel;
import kd.bos.form.FormView;
import org.junit.jupiter.api.Test;

class InspectCommonHelperTest {

    /**
     * Returns the live item rows of material entry row 0, so values set on them are what the
     * helper reads on its next call.
     */
    private static DynamicObjectCollection items(BillDataModel model) {
        return model.getEntryRowEntity("matintoentity", 0).getDynamicObjectCollection("inspsubentity");
    }

    @Test
    void itemRowsGetTheirSamplesAndRinsqtyTheMaximum() {
        BillDataModel model = Example.inspectForm("20", "");
        InspectCommonHelper.updateSampAndProjSampQtyCommon(0, model, new FormView(model), BigDecimal.ZERO, true);
        assertEquals(new BigDecimal("12"), items(model).get(0).get("projsampqty"));
        assertEquals(new BigDecimal("13"), items(model).get(1).get("projsampqty"));
        assertEquals(BigDecimal.ONE, items(model).get(1).get("projacceptqty"));
        // 13 is the larger of the two samples, 12 and 13, so rinsqty takes the maximum over the
        // item rows.
        assertEquals(new BigDecimal("13"), model.getValue("rinsqty", 0));
    }

    @Test
    void joinedRowsAreSkippedOnlyWhenAsked() {
        BillDataModel model = Example.inspectForm("20", "");
        DynamicObject joined = items(model).get(1);
        // Marks row 1 as joined, with a source item id and a sample of 99 that a recalculation
        // would replace.
        joined.set("isjoininspect", true);
        joined.set("srcitementryid", 5L);
        joined.set("projsampqty", new BigDecimal("99"));
        InspectCommonHelper.updateSampAndProjSampQtyCommon(0, model, new FormView(model), BigDecimal.ZERO, true);
        assertEquals(new BigDecimal("99"), joined.get("projsampqty"));
        // With the flag true, the joined row keeps 99 and is left out of the maximum too, so
        // rinsqty is 12, from row 0 alone.
        assertEquals(new BigDecimal("12"), model.getValue("rinsqty", 0));
        InspectCommonHelper.updateSampAndProjSampQtyCommon(0, model, new FormView(model), BigDecimal.ZERO, false);
        // With false, the row is recomputed: rinsqty 13 rather than 99 shows that its 99 was
        // overwritten.
        assertEquals(new BigDecimal("13"), model.getValue("rinsqty", 0));
    }

    @Test
    void rinsqtyFollowsTheMaximumButKeepsMeasuredResults() {
        BillDataModel model = Example.inspectForm("20", "");
        InspectCommonHelper.setRinsQty(0, model, new BigDecimal("30"));
        assertEquals(new BigDecimal("30"), model.getValue("rinsqty", 0));
        InspectCommonHelper.setRinsQty(0, model, new BigDecimal("13"));
        assertEquals(new BigDecimal("13"), model.getValue("rinsqty", 0));

        // Filling any one of these fields on the first measured row blocks the change, so rinsqty
        // ends at 20 rather than 13.
        for (String field : new String[] {"measuredval_deter", "measuredval_rat", "measuredval_judge", "measure_comment"}) {
            BillDataModel measured = Example.inspectForm("20", "");
            measured.getEntryRowEntity("matintoentity", 0).getDynamicObjectCollection("submeasuredvalentity").get(0)
                    .set(field, "1");
            InspectCommonHelper.setRinsQty(0, measured, new BigDecimal("13"));
            assertEquals(new BigDecimal("20"), measured.getValue("rinsqty", 0), field);
        }
        // With no measured rows left, nothing blocks the change and 5 is written.
        model.getEntryRowEntity("matintoentity", 0).getDynamicObjectCollection("submeasuredvalentity").clear();
        InspectCommonHelper.setRinsQty(0, model, new BigDecimal("5"));
        assertEquals(new BigDecimal("5"), model.getValue("rinsqty", 0));
    }

    @Test
    void sampleRuleComesFromTheTransactionType() {
        BillDataModel model = Example.inspectForm("20", "");
        assertEquals("B", InspectCommonHelper.getSampNumRule(model));
        DynamicObject bill = Example.row(Example.INSPECT_BILL);
        // A bill with no transaction type falls back to A, and so does a type whose rule is empty.
        assertEquals("A", InspectCommonHelper.getSampNumRule(bill));
        bill.set("transactype", Example.row("qcbd_transactype", "sampnumrule", ""));
        assertEquals("A", InspectCommonHelper.getSampNumRule(bill));
        bill.set("transactype", Example.row("qcbd_transactype", "sampnumrule", "C"));
        assertEquals("C", InspectCommonHelper.getSampNumRule(bill));
    }
}

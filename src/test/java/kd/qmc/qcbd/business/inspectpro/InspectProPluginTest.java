/*
 * Checks the defaults of two plugin bases through empty subclasses. doPriorityMatching returns the
 * scheme passed as chosen from among the candidates, and doUpdateBillData leaves the bill as it
 * was, compared through its printed type name and values.
 */
package kd.qmc.qcbd.business.inspectpro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import example.Example;
import kd.bos.dataentity.entity.DynamicObject;
import org.junit.jupiter.api.Test;

class InspectProPluginTest {

    @Test
    void defaultsKeepTheChosenSchemeAndTheBill() {
        DynamicObject chosen = Example.row("qcbd_inspectpro", "id", 2L);
        DynamicObject bill = Example.row("qcp_inspresult", "id", 1L);
        assertSame(chosen, new InspectProPriorityPlugin() { }.doPriorityMatching(bill,
                Arrays.asList(Example.row("qcbd_inspectpro", "id", 1L), chosen), chosen));
        String before = bill.toString();
        new InspectProAddFieldPlugin() { }.doUpdateBillData(null, chosen, bill, 0);
        assertEquals(before, bill.toString());
    }
}

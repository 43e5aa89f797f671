/*
 * Tests the two reply builders for inspection-result requests; each is made from a posted map, and
 * initRetParam fills getRetParam with a data list and a success flag. InspResApiHelper echoes the
 * posted pairs and indexes them by entry. InspResQualPanelHelper lists the bill's entries with
 * material and unit details, rounding quantities by the unit's setting.
 */
package kd.qmc.qcbd.business.inspres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import example.Example;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import org.junit.jupiter.api.Test;

class InspResHelperTest {

    @Test
    void apiReplyHasOneRowPerPostedPair() {
        Map<String, Object> post = Example.apiRequest();
        InspResApiHelper helper = new InspResApiHelper(post);
        helper.initRetParam(post);
        List<?> data = (List<?>) helper.getRetParam().get("data");
        assertEquals(3, data.size());
        // Compared as sets, so the order of the rows is not checked.
        assertEquals(new HashSet<>((List<?>) post.get("send_data")), new HashSet<>(data));
        assertEquals(true, helper.getRetParam().get("successful"));
        // Entry 21 maps to 1002, and entry 12 maps to its bill 1001 paired with itself.
        assertEquals(1002L, helper.getEntryIdReflex().get(21L));
        assertEquals(Example.pair(1001, 12), helper.getSendBillInfo().get(12L));
        assertEquals(Collections.singleton("qcp_inspectbill"), helper.getSendEntitys());
        // A send_entitys given as a bare string instead of a collection yields no entities.
        post.put("send_entitys", "qcp_inspectbill");
        assertEquals(Collections.emptySet(), new InspResApiHelper(post).getSendEntitys());
    }

    @Test
    void panelHasTheBillsEntriesWithQuantitiesAtTheUnitsPrecision() throws IOException {
        Example.putHostData();
        Map<String, Object> post = Example.panelRequest("E");
        InspResQualPanelHelper one = new InspResQualPanelHelper(post);
        one.initRetParam(post);
        Map<?, ?> row = (Map<?, ?>) ((List<?>) one.getRetParam().get("data")).get(0);
        assertEquals(Arrays.asList(12L, 1001L, 51L, "M-001", "轴承", "6205", 31L, "千克", 31L),
                Arrays.asList(row.get("call_entryid"), row.get("call_billid"), row.get("material_id"),
                        row.get("material_number"), row.get("material_name"), row.get("material_modelnum"),
                        row.get("unitId"), row.get("unit_name"), row.get("baseunit")));
        // Quantities come back with two decimals: 3.50 and 0.00.
        assertEquals(new BigDecimal("3.50"), row.get("material_qty"));
        assertEquals(new BigDecimal("0.00"), row.get("baddeal_qty"));
        assertEquals(1, one.getSendEntitys().size());

        post.put("call_type", "B");
        String[][] roundings = {{"1", "12.35"}, {"2", "12.34"}, {"3", "12.35"}};
        for (String[] rounding : roundings) {
            // The cached unit object is changed in place, so the next helper built reads the new
            // rounding setting.
            BusinessDataServiceHelper.loadSingleFromCache(31L, "bd_measureunits").set("precisionaccount", rounding[0]);
            InspResQualPanelHelper whole = new InspResQualPanelHelper(post);
            whole.initRetParam(post);
            assertEquals(Arrays.asList(11L, 12L), whole.getCallEntryIds());
            Map<?, ?> first = (Map<?, ?>) ((List<?>) whole.getRetParam().get("data")).get(0);
            // The same quantity becomes 12.35 under settings 1 and 3, and 12.34 under 2.
            assertEquals(new BigDecimal(rounding[1]), first.get("material_qty"), rounding[0]);
        }
    }
}

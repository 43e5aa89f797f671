package kd.qmc.qcbd.business.inspres;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import example.Example;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import org.junit.jupiter.api.Test;

class InspResHelperTest {

    private static Map<String, Object> pair(long billId, long entryId) {
        Map<String, Object> row = new HashMap<>();
        row.put("call_billid", billId);
        row.put("call_entryid", entryId);
        return row;
    }

    @Test
    void apiReplyHasOneRowPerPostedPair() {
        Map<String, Object> post = new HashMap<>();
        post.put("inspect_appnumbers", Arrays.asList("qcp"));
        post.put("call_entitynumber", "qcp_receivebill");
        post.put("send_data", Arrays.asList(pair(1001, 11), pair(1001, 12), pair(1002, 21)));
        InspResApiHelper helper = new InspResApiHelper(post);
        helper.initRetParam(post);
        List<?> data = (List<?>) helper.getRetParam().get("data");
        assertEquals(new HashSet<>(Arrays.asList(pair(1001, 11), pair(1001, 12), pair(1002, 21))), new HashSet<>(data));
        assertEquals(true, helper.getRetParam().get("successful"));
        assertEquals(1002L, helper.getEntryIdReflex().get(21L));
        assertEquals(pair(1001, 12), helper.getSendBillInfo().get(12L));
        assertEquals(new HashSet<>(), helper.getSendEntitys());
    }

    @Test
    void panelHasTheBillsEntriesWithQuantitiesAtTheUnitsPrecision() throws IOException {
        Example.putHostData();
        Map<String, Object> post = new HashMap<>();
        post.put("inspect_appnumbers", "qcp,qcpp");
        post.put("call_entitynumber", "qcp_receivebill");
        post.put("send_entitys", "qcp_inspectbill,qcp_inspectbill");
        post.put("call_billid", 1001L);
        post.put("call_type", "E");
        post.put("call_entryid", 12L);
        String[][] fields = {{"entry_field", "billentry"}, {"material_field", "material"}, {"unit_field", "unit"},
            {"baseunit_field", "baseunit"}, {"qty_field", "qty"}};
        for (String[] field : fields) {
            post.put(field[0], field[1]);
        }
        InspResQualPanelHelper one = new InspResQualPanelHelper(post);
        one.initRetParam(post);
        Map<?, ?> row = (Map<?, ?>) ((List<?>) one.getRetParam().get("data")).get(0);
        assertEquals(Arrays.asList(12L, 1001L, 51L, "M-001", "轴承", "6205", 31L, "千克", 31L),
                Arrays.asList(row.get("call_entryid"), row.get("call_billid"), row.get("material_id"),
                        row.get("material_number"), row.get("material_name"), row.get("material_modelnum"),
                        row.get("unitId"), row.get("unit_name"), row.get("baseunit")));
        assertEquals(new BigDecimal("3.50"), row.get("material_qty"));
        assertEquals(new BigDecimal("0.00"), row.get("baddeal_qty"));
        assertEquals(1, one.getSendEntitys().size());

        post.put("call_type", "B");
        String[][] roundings = {{"1", "12.35"}, {"2", "12.34"}, {"3", "12.35"}};
        for (String[] rounding : roundings) {
            BusinessDataServiceHelper.loadSingleFromCache(31L, "bd_measureunits").set("precisionaccount", rounding[0]);
            InspResQualPanelHelper whole = new InspResQualPanelHelper(post);
            whole.initRetParam(post);
            assertEquals(Arrays.asList(11L, 12L), whole.getCallEntryIds());
            Map<?, ?> first = (Map<?, ?>) ((List<?>) whole.getRetParam().get("data")).get(0);
            assertEquals(new BigDecimal(rounding[1]), first.get("material_qty"), rounding[0]);
        }
    }
}

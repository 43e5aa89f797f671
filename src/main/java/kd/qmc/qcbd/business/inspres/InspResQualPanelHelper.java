/*
 * Prepares the data for a quality panel opened from one source bill. The constructor reads
 * comma-separated app numbers and entity types, resolves which entry ids take part, and registers
 * the single bill with its entry ids through the base class setters. initRetParam then queries
 * those entries and loads the precision settings of their units. It emits one reply row per entry
 * with material and unit data, the quantity rounded to the unit precision and every tracked
 * quantity starting at zero.
 */
package kd.qmc.qcbd.business.inspres;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class InspResQualPanelHelper extends InspResHelperBase {

    public InspResQualPanelHelper(Map<String, Object> postParam) {
        setRetParam(new HashMap<>(16));
        // inspect_appnumbers arrives as one comma-separated string, unlike the list form the API
        // helper reads.
        setAppNumbers(Arrays.asList(String.valueOf(postParam.get("inspect_appnumbers")).split(",")));
        setRetType("qulipanel");
        // Must be set before buildEntryIds runs, since that method loads the bill through
        // getCallEntity.
        setCallEntity((String) postParam.get("call_entitynumber"));
        Long callBillId = (Long) postParam.get("call_billid");
        setCallBillId(callBillId);
        List<Long> billIds = new LinkedList<>();
        billIds.add(callBillId);
        setCallBillIds(billIds);
        List<Long> callEntryIds = buildEntryIds(postParam);
        setCallEntryIds(callEntryIds);
        Map<Long, List<Long>> callEntryIdReflex = new HashMap<>(16);
        callEntryIdReflex.put(callBillId, callEntryIds);
        setCallEntryIdReflex(callEntryIdReflex);

        // Duplicate entity types in the comma list collapse into one set member.
        String[] bizEntityArr = String.valueOf(postParam.get("send_entitys")).split(",");
        Set<String> bizEntitys = new HashSet<>(16);
        for (String bizEntity : bizEntityArr) {
            bizEntitys.add(bizEntity);
        }
        setSendEntitys(bizEntitys);
        buildEntryIdReflex(postParam);
        buildSendBillInfo(postParam);
    }

    /*
     * 按单据ID查询所选明细信息
     */
    @Override
    public void initRetParam(Map<String, Object> postParam) {

        Map<String, Object> retParam = getRetParam();
        // The reply starts as successful with an empty message and error code; only the data rows
        // are filled below.
        retParam.put("successful", true);
        retParam.put("message", "");
        retParam.put("errorcode", "");
        List<Map<String, Object>> data = new LinkedList<>();
        retParam.put("data", data);
        String srcEntity = getCallEntity();
        Long srcBillId = getCallBillId();
        List<Long> srcBillEntryIds = getCallEntryIds();

        String entryField = String.valueOf(postParam.get("entry_field"));
        String materialField = String.valueOf(postParam.get("material_field"));
        String unitField = String.valueOf(postParam.get("unit_field"));
        String baseUnitField = String.valueOf(postParam.get("baseunit_field"));
        String qyField = String.valueOf(postParam.get("qty_field"));
        // Query keys are built as entry.field paths from the posted field names, e.g. entry_field
        // billentry and material_field material give billentry.material.number.
        String entryIdQKey = String.format("%s.id", entryField);
        String materialIdQKey = String.format("%s.%s", entryField, materialField);
        String materialNumQKey = String.format("%s.%s.number", entryField, materialField);
        String materialNameQKey = String.format("%s.%s.name", entryField, materialField);
        String materialModelNumQKey = String.format("%s.%s.modelnum", entryField, materialField);
        String unitIdQKey = String.format("%s.%s", entryField, unitField);
        String unitNameQKey = String.format("%s.%s.name", entryField, unitField);
        String baseunitIdQKey = String.format("%s.%s", entryField, baseUnitField);
        String qtyQKey = String.format("%s.%s", entryField, qyField);

        String selectFields = String.join(",", entryIdQKey, materialIdQKey, materialNumQKey, materialNameQKey,
                materialModelNumQKey, unitIdQKey, unitNameQKey, baseunitIdQKey, qtyQKey);
        // Restricts the query to the one source bill and to the entry ids chosen in the
        // constructor.
        DynamicObjectCollection entryInfos = QueryServiceHelper.query(srcEntity, selectFields,
                new QFilter("id", "=", srcBillId).and(entryField, "in", srcBillEntryIds).toArray());

        Set<Long> unitIdSet = entryInfos.stream().map(x -> x.getLong(unitIdQKey)).collect(Collectors.toSet());

        // Loads precision data only for the units used by the selected entries, keyed by unit id
        // and also kept in the base class for later formatting.
        DynamicObjectCollection precisionInfos = QueryServiceHelper.query("bd_measureunits",
                "id, precisionaccount, precision", new QFilter("id", "in", unitIdSet).toArray());
        Map<Long, DynamicObject> ckUnitInfos =
                precisionInfos.stream().collect(Collectors.toMap(x -> x.getLong("id"), x -> x));
        setUnitReflex(ckUnitInfos);

        // Each queried entry yields one reply row, and entries not found on the bill produce no
        // row.
        for (DynamicObject entryInfo : entryInfos) {
            Long entryId = entryInfo.getLong(entryIdQKey);
            Map<String, Object> entryRetMap = new HashMap<>(16);
            data.add(entryRetMap);
            entryRetMap.put("call_billid", srcBillId);
            entryRetMap.put("call_entryid", entryId);
            entryRetMap.put("material_id", entryInfo.getLong(materialIdQKey));
            entryRetMap.put("material_number", entryInfo.getString(materialNumQKey));
            entryRetMap.put("material_name", entryInfo.getString(materialNameQKey));
            entryRetMap.put("material_modelnum", entryInfo.getString(materialModelNumQKey));
            Long unitId = entryInfo.getLong(unitIdQKey);
            // unitObj is the precision row of this entry's unit and is used to round every
            // quantity in the row alike.
            DynamicObject unitObj = ckUnitInfos.get(unitId);
            entryRetMap.put("unitId", unitId);
            entryRetMap.put("unit_name", entryInfo.getString(unitNameQKey));
            entryRetMap.put("baseunit", entryInfo.getLong(baseunitIdQKey));
            entryRetMap.put("material_qty", formatPrecision(entryInfo.getBigDecimal(qtyQKey), unitObj));
            // All running quantities start at zero, formatted once with the same unit precision so
            // they match material_qty.
            BigDecimal formatZero = formatPrecision(BigDecimal.ZERO, unitObj);
            entryRetMap.put("send_qty", formatZero);
            entryRetMap.put("checked_qty", formatZero);
            entryRetMap.put("qualified_qty", formatZero);
            entryRetMap.put("qualified_baseqty", formatZero);
            entryRetMap.put("baddeal_qty", formatZero);
            entryRetMap.put("basebaddeal_qty", formatZero);
        }
    }

    /**
     * Returns the entry ids the panel covers: the single posted call_entryid when call_type is E,
     * otherwise every entry of the bill.
     */
    private List<Long> buildEntryIds(Map<String, Object> postParam) {
        Object callBillId = postParam.get("call_billid");

        Object callType = postParam.get("call_type");

        List<Long> callEntryIds = new LinkedList<>();
        if ("E".equals(callType)) {
            callEntryIds.add((Long) postParam.get("call_entryid"));
        } else {
            String entryField = String.valueOf(postParam.get("entry_field"));
            String selectField = String.format("%s.id", entryField);

            // Loads only the entry id field of the bill; if no bill matches, the list stays empty.
            DynamicObject[] callBillInfoArr = BusinessDataServiceHelper.load(getCallEntity(), selectField,
                    new QFilter("id", "=", callBillId).toArray());
            if (callBillInfoArr.length > 0) {
                List<Long> entryIdSet = callBillInfoArr[0].getDynamicObjectCollection(entryField).stream()
                        .map(x -> x.getLong("id")).collect(Collectors.toList());
                callEntryIds.addAll(entryIdSet);
            }
        }
        return callEntryIds;
    }
}

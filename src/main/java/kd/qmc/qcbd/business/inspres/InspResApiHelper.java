/*
 * Builds the request context for an inspection-result API call from a posted parameter map, then
 * fills a default successful reply. The constructor unpacks bill and entry ids from the send_data
 * rows and groups the entry ids per bill. It stores them and the target entity types through the
 * base class setters before calling the two base builders. initRetParam later walks the grouped
 * map to emit one reply row per bill and entry pair.
 */
package kd.qmc.qcbd.business.inspres;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class InspResApiHelper extends InspResHelperBase {

    public InspResApiHelper(Map<String, Object> postParam) {
        setRetParam(new HashMap<>(16));
        setAppNumbers((List<String>) postParam.get("inspect_appnumbers"));
        setCallEntity((String) postParam.get("call_entitynumber"));
        List<Map<String, Object>> sendData = (List<Map<String, Object>>) postParam.get("send_data");
        // Each send_data row must carry call_billid and call_entryid as Long values, and another
        // numeric type fails the cast. Both lists keep the row order, so they stay parallel.
        List<Long> srcBillIds = sendData.stream().map(x -> (Long) x.get("call_billid"))
                .collect(Collectors.toList());
        setCallBillIds(srcBillIds);
        List<Long> srcBillEntryIds = sendData.stream().map(x -> (Long) x.get("call_entryid"))
                .collect(Collectors.toList());
        setCallEntryIds(srcBillEntryIds);
        setRetType("inspres");
        //下推的源单明细ID
        Map<Long, List<Long>> srcEntryIdMap = new HashMap<>(16);
        // Groups rows by bill, e.g. rows (10,1), (10,2), (11,3) give {10:[1,2], 11:[3]}.
        Map<Long, List<Map<String, Object>>> sendBillInfo =
                sendData.stream().collect(Collectors.groupingBy(x -> (Long) x.get("call_billid")));
        Set<Map.Entry<Long, List<Map<String, Object>>>> entrySet =
                sendBillInfo.entrySet();
        for (Map.Entry<Long, List<Map<String, Object>>> entry : entrySet) {
            srcEntryIdMap.put(entry.getKey(),
                    entry.getValue().stream().map(x -> (Long) x.get("call_entryid"))
                            .collect(Collectors.toList()));
        }
        setCallEntryIdReflex(srcEntryIdMap);
        //要操作的单据实体类型
        Set<String> sendEntitys = new HashSet<>(16);
        Object sendEntitysObj = postParam.get("send_entitys");
        // Any value other than a List leaves the entity set empty.
        if (sendEntitysObj instanceof List<?>) {
            sendEntitys.addAll((List<String>) sendEntitysObj);
        }
        setSendEntitys(sendEntitys);
        buildEntryIdReflex(postParam);
        buildSendBillInfo(postParam);
    }

    @Override
    public void initRetParam(Map<String, Object> postParam) {
        Map<String, Object> retParam = getRetParam();
        retParam.put("successful", true);
        retParam.put("message", "");
        retParam.put("errorcode", "");
        List<Map<String, Object>> data = new LinkedList<>();
        retParam.put("data", data);

        // Rows follow HashMap iteration over bills, so the reply order need not match the send
        // order.
        Map<Long, List<Long>> srcEntryIdMap = getCallEntryIdReflex();
        for (Map.Entry<Long, List<Long>> entry : srcEntryIdMap.entrySet()) {
            Long billId = entry.getKey();
            List<Long> entryIds = entry.getValue();
            for (Long entryId : entryIds) {
                Map<String, Object> entryRetMap = new HashMap<>(16);
                entryRetMap.put("call_billid", billId);
                entryRetMap.put("call_entryid", entryId);
                data.add(entryRetMap);
            }
        }
    }
}

/* Base of the inspection-result helpers: the calling bill's context, the reply being built and the
 * lookups derived from the request. */
package kd.qmc.qcbd.business.inspres;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Subclasses build the reply in initRetParam, and the two build methods fill entryIdReflex and
 * sendBillInfo. Those two maps start empty, so their getters never return null, while every other
 * field stays null until its setter runs.
 */
public abstract class InspResHelperBase {
    /**
     * getRetParam returns this same map, so changes made through it show up in the reply.
     */
    private Map<String, Object> retParam;
    private List<String> appNumbers;
    private String callEntity;
    private Long callBillId;
    private List<Long> callBillIds;
    private List<Long> callEntryIds;
    private String retType;
    /**
     * buildEntryIdReflex reads this map, so setCallEntryIdReflex must run first, or that method
     * throws NullPointerException.
     */
    private Map<Long, List<Long>> callEntryIdReflex;
    private Set<String> sendEntitys;
    private Map<Long, DynamicObject> unitReflex;
    /**
     * Inverse of callEntryIdReflex: call entry id to call bill id. If an entry id is listed under
     * two bills, the bill reached last in the map's iteration wins.
     */
    private Map<Long, Long> entryIdReflex = new HashMap<>(16);
    /**
     * Holds send_data rows keyed by call_entryid; a repeated id keeps the later row.
     */
    private Map<Long, Map<String, Object>> sendBillInfo = new HashMap<>(16);

    /**
     * Each subclass decides how the reply map is built from the posted parameters.
     */
    public abstract void initRetParam(Map<String, Object> postParam);

    // qty at the unit's precision, rounded by its precisionaccount: "2" down, "3" up, else half up.
    protected BigDecimal formatPrecision(BigDecimal qty, DynamicObject unit) {
        // A missing unit returns the quantity unrounded instead of failing.
        if (qty == null || unit == null) {
            return qty;
        }
        String account = unit.getString("precisionaccount");
        // For example, 2.344 at precision 2 gives 2.34 with account "2", 2.35 with "3", and 2.34
        // under half up.
        RoundingMode mode = "2".equals(account) ? RoundingMode.DOWN
                : "3".equals(account) ? RoundingMode.UP : RoundingMode.HALF_UP;
        // setScale also pads, so 2 at precision 3 becomes 2.000.
        return qty.setScale(unit.getInt("precision"), mode);
    }

    // Maps each call entry id to its call bill id.
    protected void buildEntryIdReflex(Map<String, Object> postParam) {
        // postParam is not read; the input is the callEntryIdReflex set beforehand.
        for (Map.Entry<Long, List<Long>> entry : callEntryIdReflex.entrySet()) {
            for (Long entryId : entry.getValue()) {
                entryIdReflex.put(entryId, entry.getKey());
            }
        }
    }

    // Keeps each send_data row by its call_entryid.
    protected void buildSendBillInfo(Map<String, Object> postParam) {
        // Anything but a List, including a missing key, leaves sendBillInfo unchanged.
        Object sendData = postParam.get("send_data");
        if (sendData instanceof List<?>) {
            // Each element is cast to a map, and a call_entryid that is not a Long throws
            // ClassCastException. A row without the key is stored under a null key.
            for (Map<String, Object> row : (List<Map<String, Object>>) sendData) {
                sendBillInfo.put((Long) row.get("call_entryid"), row);
            }
        }
    }

    public Map<String, Object> getRetParam() {
        return retParam;
    }

    public void setRetParam(Map<String, Object> retParam) {
        this.retParam = retParam;
    }

    public List<String> getAppNumbers() {
        return appNumbers;
    }

    public void setAppNumbers(List<String> appNumbers) {
        this.appNumbers = appNumbers;
    }

    public String getCallEntity() {
        return callEntity;
    }

    public void setCallEntity(String callEntity) {
        this.callEntity = callEntity;
    }

    public Long getCallBillId() {
        return callBillId;
    }

    public void setCallBillId(Long callBillId) {
        this.callBillId = callBillId;
    }

    public List<Long> getCallBillIds() {
        return callBillIds;
    }

    public void setCallBillIds(List<Long> callBillIds) {
        this.callBillIds = callBillIds;
    }

    public List<Long> getCallEntryIds() {
        return callEntryIds;
    }

    public void setCallEntryIds(List<Long> callEntryIds) {
        this.callEntryIds = callEntryIds;
    }

    public String getRetType() {
        return retType;
    }

    public void setRetType(String retType) {
        this.retType = retType;
    }

    public Map<Long, List<Long>> getCallEntryIdReflex() {
        return callEntryIdReflex;
    }

    public void setCallEntryIdReflex(Map<Long, List<Long>> callEntryIdReflex) {
        this.callEntryIdReflex = callEntryIdReflex;
    }

    public Set<String> getSendEntitys() {
        return sendEntitys;
    }

    public void setSendEntitys(Set<String> sendEntitys) {
        this.sendEntitys = sendEntitys;
    }

    public Map<Long, DynamicObject> getUnitReflex() {
        return unitReflex;
    }

    public void setUnitReflex(Map<Long, DynamicObject> unitReflex) {
        this.unitReflex = unitReflex;
    }

    public Map<Long, Long> getEntryIdReflex() {
        return entryIdReflex;
    }

    public Map<Long, Map<String, Object>> getSendBillInfo() {
        return sendBillInfo;
    }
}

/*
 * Stand-in for the host platform's operation service: changes the status of stored bills. Each
 * operation moves a bill from one status to another; a bill elsewhere or not found fails alone.
 */
package kd.bos.service.operation;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceImpl {
    // operation -> {status before, status after}; A saved, B submitted, C audited
    private static final Map<String, String[]> STATUS_CHANGES = new HashMap<>();

    static {
        STATUS_CHANGES.put("submit", new String[] {"A", "B"});
        STATUS_CHANGES.put("unsubmit", new String[] {"B", "A"});
        STATUS_CHANGES.put("audit", new String[] {"B", "C"});
        STATUS_CHANGES.put("unaudit", new String[] {"C", "A"});
    }

    public OperationResult localInvokeOperation(String operationKey, String entity, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        String[] change = STATUS_CHANGES.get(operationKey);
        for (Object pk : pks) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingleFromCache(pk, entity);
            if (bill != null && change != null && change[0].equals(bill.getString("billstatus"))) {
                bill.set("billstatus", change[1]);
                result.getSuccessPkIds().add(pk);
            } else {
                String message = String.format("%s %s: 当前状态不能执行%s操作。", entity, pk, operationKey);
                result.getAllErrorOrValidateInfo().add(() -> message);
            }
        }
        result.setSuccess(result.getAllErrorOrValidateInfo().isEmpty());
        if (!result.isSuccess()) {
            result.setMessage(operationKey + " failed");
        }
        return result;
    }
}

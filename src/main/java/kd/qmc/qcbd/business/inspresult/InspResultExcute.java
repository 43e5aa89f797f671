/*
 * Carries a source bill operation over to the inspection result bills linked to it. The entity
 * number of those result bills is derived once from the source entity's app id. Before the source
 * operation runs, matching result bills in the expected status are found and the same operation is
 * run on them. The succeeded ids and the operation key are then saved in the shared operate
 * option. If the source operation is rolled back, mainRollbackResOperation reads those option
 * values and runs the inverse operations, so the before-execute step must run first for rollback
 * to do anything.
 */
package kd.qmc.qcbd.business.inspresult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.qmc.qcbd.business.helper.InspObjectHelper;
import kd.qmc.qcbd.common.util.BillStatusUtil;
import kd.qmc.qcbd.common.util.DynamicObjUtil;
import kd.qmc.qcbd.common.util.MainEntityTypeUtil;
import kd.qmc.qcbd.common.util.OperationPrompt;

/**
 * 操作检验结果单结果后处理，状态变化
 */
public class InspResultExcute {
    private final static Log logger = LogFactory.getLog(InspResultExcute.class);

    /**
     * Result bill entity number, fixed by the constructor from the source entity's app id.
     */
    private String mResEntityNumber = "";
    //源单实体类型
    private MainEntityType mTriggerBillEntityType = null;

    public InspResultExcute(MainEntityType triggerBillEntityType) {
        mTriggerBillEntityType = triggerBillEntityType;
        mResEntityNumber = getResEntityNumber();
    }


    /**
     * Runs the source operation key on every completed result bill of the operated source bills
     * whose status fits that operation. Failures with any error text are raised as KDBizException
     * to stop the source operation, and elapsed time is always logged.
     */
    public void mainBeforeExecuteResOperationTransaction(BeforeOperationArgs e, AbstractOperationServicePlugIn opPlugin) {
        String operationKey = e.getOperationKey();
        Set<String> triggerPkVals = DynamicObjUtil.getFieldSetStr(e.getDataEntities(), "id");
        OperateOption option = opPlugin.getOption();
        //----临时计时
        long startTime = System.currentTimeMillis();
        logger.info("call mainBeginOperationTransaction begin");
        try {
            // Stores the operation key first, so rollback knows which inverse to run even if later
            // steps fail.
            iniParas(opPlugin, operationKey);
            String billStatus = BillStatusUtil.getExcutingBillStatusByOpr(operationKey);
            Set<Long> resPkVals = getResPkVals(triggerPkVals, billStatus);
            //检验单执行操作
            OperationResult res = execDockBillResOpr(resPkVals, operationKey);
            // Succeeded ids are kept as JSON in the option so mainRollbackResOperation can find
            // them later; nothing is stored when none succeeded.
            Set<Long> inspresbillids = Arrays.stream(res.getSuccessPkIds().toArray(new Long[res.getSuccessPkIds().size()])).collect(Collectors.toSet());
            if (!inspresbillids.isEmpty()) {
                option.setVariableValue("trigger_inspresids", JSON.toJSONString(inspresbillids));
            }

            // A failed result with no error text at all does not throw, so the source operation
            // continues.
            if (!res.isSuccess()) {
                String errMsg = getOperationResultError(res);
                if (errMsg.length() > 0) {
                    throw new KDBizException(errMsg);
                }
            }

        } catch (KDBizException ex) {
            logger.error("mainBeginOperationTransaction:" + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logger.error("mainBeginOperationTransaction:" + ex.getMessage());
            throw new KDBizException(
                    String.format(ResManager.loadKDString("操作检验结果单据时异常，请联系管理员。%s", "InspResultExcute_0", "qmc-qcbd-business"),
                            ex.getMessage()));
        } finally {
            long endTime = System.currentTimeMillis();
            logger.info(String.format("consum:%s ms", endTime - startTime));
            logger.info("call mainBeginOperationTransaction end");
        }
    }

    private void iniParas(AbstractOperationServicePlugIn opPlugin,String operationKey) {
        OperateOption option = opPlugin.getOption();
        option.setVariableValue("trigger_operation", operationKey);
    }


    /**
     * Marks in the shared operate option that the after-execute stage was reached.
     */
    public void mainAfterExecuteOperationTransaction(AbstractOperationServicePlugIn opPlugin) {
        opPlugin.getOption().setVariableValue("trigger_after_execute", "true");
    }

    public void mainRollbackResOperation(AbstractOperationServicePlugIn opPlugin) {
        OperateOption option = opPlugin.getOption();
        String inspresidsStr = option.getVariableValue("trigger_inspresids", "");
        String operationKey = option.getVariableValue("trigger_operation", "");
        // Rollback does nothing unless both the operation key and the succeeded result ids were
        // stored by the before-execute step.
        if (StringUtils.isNotEmpty(operationKey) && StringUtils.isNotEmpty(inspresidsStr)) {
            try {
                logger.info("call mainRollbackOperation begin");
                // Errors while parsing or running the inverse are logged, not rethrown.
                Set<Long> inspresids = JSON.parseObject(inspresidsStr, new TypeReference<Set<Long>>() {
                });
                OperationResult res = execInverseOp(operationKey, inspresids);
                if (res != null && !res.isSuccess()) {
                    logger.error(OperationPrompt.getOutErrMsgLog(res));
                }
            } catch (Exception ex) {
                logger.error(ExceptionUtils.getExceptionStackTraceMessage(ex));
            } finally {
                logger.info("call mainRollbackOperation end");
            }
        }

    }

    /**
     * 执行逆操作
     *
     * @param opr            当前操作
     * @param pkSuccessSet   检验结果单ID
     */
    public OperationResult execInverseOp(String opr, Set<Long> pkSuccessSet) {
        OperationResult res = null;
        //----临时计时
        long startTime = System.currentTimeMillis();
        logger.info("call execInverseOp begin");
        // Only unaudit has an inverse: the result bills are submitted and then audited again, and
        // any other key returns null.
        switch (opr) {
            //反审核回滚时重新提交并审核检验单
            case "unaudit":
                res = execDockBillResOpr(pkSuccessSet, "submit","audit");
                break;
            default:
                break;
        }
        long endTime = System.currentTimeMillis();
        logger.info(String.format("consum:%s s", endTime - startTime));
        logger.info("call execInverseOp end");
        return res;
    }

    /**
     * Per-row error and validation messages are preferred, each wrapped in the localized template
     * and ended by CRLF. The overall message is used only when no row info exists and the result
     * failed. An empty string means nothing to report.
     */
    private String getOperationResultError(OperationResult opRes) {
        StringBuilder sbErr = new StringBuilder();
        String errStrLine = "";
        List<IOperateInfo> errorInfos = opRes.getAllErrorOrValidateInfo();
        if (!errorInfos.isEmpty()) {
            for (IOperateInfo errInfo : errorInfos) {
                errStrLine = String.format(
                        ResManager.loadKDString("检验结果：%s", "InspResultExcute_1", "qmc-qcbd-business"), errInfo.getMessage());
                sbErr.append(errStrLine);
                sbErr.append("\r\n");
            }
        } else if (!opRes.isSuccess()) {
            errStrLine = opRes.getMessage() != null ? opRes.getMessage() : "";
            if (errStrLine.length() > 0) {
                sbErr.append(errStrLine);
                sbErr.append("\r\n");
            }
        }
        return sbErr.toString();
    }

    /**
     * 获取当前源单ID与检验结果单之间的索引关系
     * eg:MD726821 def 1
     * MD726822 abc 2
     * 则map 里面应该有def与1，abc与2对应
     *
     * @param triggerPkVals 当前操作的单据
     * @return 检验结果单ID
     */
    public Map<String, Set<Long>> getResPkMap(Set<String> triggerPkVals, String billStatus) {
        // Groups the matching result ids by source bill id, e.g. rows (1,a), (2,a), (3,b) give
        // {a:{1,2}, b:{3}}; source bills with no matching result are absent.
        QFilter qfilters = new QFilter("ass_billid", "in", triggerPkVals);
        qfilters.and("ass_entitynumber", "=", mTriggerBillEntityType.getName());
        qfilters.and("execstatus", "=", "completed");
        qfilters.and("billstatus", "=", billStatus);
        DynamicObjectCollection resColls = QueryServiceHelper.query(mResEntityNumber, "id, ass_billid", qfilters.toArray());
        Map<String, List<DynamicObject>> resCollsGroup = resColls.stream().collect(Collectors.groupingBy(x -> x.getString("ass_billid")));
        Map<String, Set<Long>> retmap = new HashMap<>(16);
        Set<Map.Entry<String, List<DynamicObject>>> entrySet = resCollsGroup.entrySet();
        for (Map.Entry<String, List<DynamicObject>> entry: entrySet) {
            retmap.put(entry.getKey(), entry.getValue().stream().map(x -> x.getLong("id")).collect(Collectors.toSet()));
        }
        return retmap;
    }

    /**
     * 获取检验结果单ID
     *
     * @param triggerPkVals 当前操作的单据
     * @return 检验结果单ID
     */
    public Set<Long> getResPkVals(Set<String> triggerPkVals, String billStatus) {
        // Matches result bills linked to the given source ids of this source entity that are
        // already completed and in the given bill status.
        QFilter qfilters = new QFilter("ass_billid", "in", triggerPkVals);
        qfilters.and("ass_entitynumber", "=", mTriggerBillEntityType.getName());
        qfilters.and("execstatus", "=", "completed");
        qfilters.and("billstatus", "=", billStatus);
        DynamicObjectCollection resColls = QueryServiceHelper.query(mResEntityNumber, "id", qfilters.toArray());
        return resColls.stream().map(p -> p.getLong("id")).collect(Collectors.toSet());
    }

    /**
     * 对检验结果单依次执行操作，遇到失败即停止
     *
     * @param inspResIds    检验结果单ID
     * @param oprParas      操作编码
     * @return 操作结果
     */
    public OperationResult execDockBillResOpr(Set<Long> inspResIds, String... oprParas) {
        OperationResult res = null;
        // An empty id set is reported as success without invoking anything.
        if (inspResIds.isEmpty()) {
            res = new OperationResult();
            res.setSuccess(true);
            return res;
        }
        OperationServiceImpl oprService = new OperationServiceImpl();
        // Each operation runs on all ids at once. The first failing one is logged and its result
        // returned, skipping later operations; otherwise the last result is returned, or null when
        // no operation codes are passed.
        for (String oprPara : oprParas) {
            res = oprService.localInvokeOperation(oprPara, mResEntityNumber, inspResIds.toArray(), OperateOption.create());
            if (!res.isSuccess()) {
                logger.error(String.format("opreate: %s,message:%s。", oprPara, OperationPrompt.getOutErrMsgLog(res)));
                break;
            }
        }
        return res;
    }

    /**
     * 根据实体类型获取检验结果单实体编码
     *
     * @return 检验结果单实体编码
     */
    public final String getResEntityNumber() {
        StringBuilder sbStr = new StringBuilder();
        String appId = mTriggerBillEntityType.getAppId();
        sbStr.append(appId);
        sbStr.append("_inspresult");
        // For example, app id abc gives abc_inspresult, while qcbd gives qcbd_inspresult_example.
        if ("qcbd".equals(appId)) {
            sbStr.append("_example");
        }
        return sbStr.toString();
    }

    /**
     * 根据检验对象反写检验结果,进行清空
     *
     * @param triggerBillIds 操作的源单ID
     */
    public void updateInspObjResult(List<String> triggerBillIds) {
        // An empty id list returns before any metadata lookup or SQL.
        if (triggerBillIds.isEmpty()) {
            return;
        }
        // Finds the inspection object entity from the source app id and then the physical table of
        // its entryentity. It resets finspresbillid to 0 for rows whose entity and bill id match
        // the operated source bills.
        String inspObjectNumber = InspObjectHelper.getInspObjEntityNumberByAppid(mTriggerBillEntityType.getAppId());
        MainEntityType objEntityType = MetadataServiceHelper.getDataEntityType(inspObjectNumber);
        String relateTableName = MainEntityTypeUtil.getTableName(objEntityType, "entryentity");
        SqlBuilder sbSql = new SqlBuilder();
        sbSql.append(String.format("update %s", relateTableName));
        sbSql.append("set finspresbillid = 0");
        sbSql.append("where fentitynumberid = ? and",mTriggerBillEntityType.getName());
        sbSql.appendIn("fbillid",triggerBillIds.toArray());
        DB.update(DBRoute.of("qmc"), sbSql);
    }

}

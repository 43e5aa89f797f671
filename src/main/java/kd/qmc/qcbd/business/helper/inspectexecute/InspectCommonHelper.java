/*
 * Recomputes the sample quantities of one material row on an inspection form and keeps that row's
 * inspection quantity in step with them. updateSampAndProjSampQtyCommon reads the row's unit and
 * material quantity and resolves the sample rule from the bill's transaction type. For each
 * inspection sub-row it asks InspectCkvalHelper for sample and acceptance quantities, and it
 * tracks the largest sample through getMaxSampQty. It then hands that maximum to setRinsQty, which
 * decides whether the stored inspection quantity may be replaced without overwriting a row that
 * already holds measured results.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.util.StringUtils;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;
import kd.qmc.qcbd.common.util.DataModelUtil;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 检验执行通用
 */

public class InspectCommonHelper {

    /**
     * 更新样本量和样本接收数量
     *
     * @param maxSampQty    最大样本量
     * @param ignoreJoinInsp 是否忽略加入检验
     */
    @SdkDeprecated
    public static void updateSampAndProjSampQtyCommon(int rowIndex, IDataModel model, IFormView view, BigDecimal maxSampQty, Boolean ignoreJoinInsp) {
        DynamicObject unit = DynamicObjDataUtil.getDataModelDynamicObjectData(model, "unitfield", rowIndex);
        BigDecimal matQty = DynamicObjDataUtil.getDataModelBigDecimalData(model,"materialqty", rowIndex);
        DynamicObjectCollection inspSubEntry = DataModelUtil.getSubEntry(model, "matintoentity", "inspsubentity", rowIndex);
        // Resolved once before the loop, since the rule comes from the bill's transaction type and
        // not from any sub-row.
        String rule = getSampNumRule(model);
        for (DynamicObject inspSubRow: inspSubEntry) {
            //跳过由来源行加入的检验项目
            if (ignoreJoinInsp && inspSubRow.getBoolean("isjoininspect") && inspSubRow.getLong("srcitementryid") > 0L) {
                // A row is skipped only when ignoreJoinInsp is true and the row is both flagged as
                // joined and has a positive source item entry id; skipped rows keep their old
                // quantities and do not count toward the maximum.
                continue;
            }
            CkSampleCaleResModel resModel = InspectCkvalHelper.getSampInfoByInspRow(inspSubRow.getDynamicObject("projsamp"), unit, matQty, rule);
            BigDecimal sampleSize = resModel.getRinsQty();
            inspSubRow.set("projsampqty", sampleSize);
            inspSubRow.set("projacceptqty", resModel.getAcceptyQty());
            // The running maximum starts from the caller's maxSampQty: passing 5 with sub-row
            // samples 3 and 8 ends at 8, and with no sub-rows the caller's value passes through
            // unchanged.
            maxSampQty = InspectCommonHelper.getMaxSampQty(maxSampQty, sampleSize);
        }
        InspectCommonHelper.setRinsQty(rowIndex, model, maxSampQty);
        model.updateEntryCache(inspSubEntry);
        view.updateView("inspsubentity");
    }

    @SdkDeprecated
    public static void setRinsQty(int rowIndex, IDataModel model, BigDecimal maxSampQty) {
        BigDecimal rinsQty = DynamicObjDataUtil.getDataModelBigDecimalData(model,"rinsqty", rowIndex);//检验数量

        DynamicObjectCollection subMeasures = DataModelUtil.getSubEntry(model, "matintoentity", "submeasuredvalentity", rowIndex);
        if (subMeasures.isEmpty()) {
            // With no measured-value rows there are no results to lose, so the quantity is always
            // set to the maximum, even when that lowers it.
            model.setValue("rinsqty", maxSampQty, rowIndex);
        } else if (maxSampQty.compareTo(rinsQty) > 0) {
            model.setValue("rinsqty", maxSampQty, rowIndex);
        } else if (maxSampQty.compareTo(rinsQty) < 0) {//当检验数量和计量值不存在时 重改检验数量
            for(DynamicObject subMeasureObj : subMeasures){
                String measureValueDeter = subMeasureObj.getString("measuredval_deter");//定性检测
                if(StringUtils.isNotEmpty(measureValueDeter)){
                    return;
                }
                String measureValueRat = subMeasureObj.getString("measuredval_rat");//定量检测
                if(StringUtils.isNotEmpty(measureValueRat)){
                    return;
                }
                String measureValueJudge = subMeasureObj.getString("measuredval_judge");//合否判定
                if(StringUtils.isNotEmpty(measureValueJudge)){
                    return;
                }
                String measureComment = subMeasureObj.getString("measure_comment");//检验备注
                if(StringUtils.isNotEmpty(measureComment)){
                    return;
                }
            }
            // The quantity is lowered only when no measured-value row has a qualitative,
            // quantitative, pass/fail or remark value: rinsqty 10 with maximum 8 becomes 8, but
            // one filled remark keeps 10; equal values change nothing.
            model.setValue("rinsqty", maxSampQty, rowIndex);
        }
    }

    /**
     * 获取样本量计算规则
     */
    @SdkDeprecated
    public static String getSampNumRule(IDataModel model) {
        //交易类型
        DynamicObject transactype = DynamicObjDataUtil.getDataModelDynamicObjectData(model, "transactype");
        return getsSampNumRuleBytrans(transactype);
    }

    /**
     * 获取样本量计算规则
     */
    public static String getSampNumRule(DynamicObject billObj) {
        //交易类型
        DynamicObject transactype = DynamicObjDataUtil.getDynamicObjectDynamicObjectData(billObj, "transactype");
        return getsSampNumRuleBytrans(transactype);
    }

    /**
     * 获取最大样本量
     */
    public static BigDecimal getMaxSampQty(BigDecimal maxSampQty, BigDecimal sampleSize) {
        if (maxSampQty.compareTo(sampleSize) < 0) {
            maxSampQty = sampleSize;
        }
        return maxSampQty;
    }

    private static String getsSampNumRuleBytrans(DynamicObject transactype) {
        // Falls back to rule A when there is no transaction type or its sampnumrule is empty.
        return null == transactype ? "A" : StringUtils.isEmpty(transactype.getString("sampnumrule")) ? "A" : transactype.getString("sampnumrule");
    }
}

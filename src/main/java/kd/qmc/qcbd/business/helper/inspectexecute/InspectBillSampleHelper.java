/*
 * Computes sampling results for an inspection item and writes them into a CkSampleCaleResModel.
 * The input CkSampleCaleModel holds a sampling scheme object, a received quantity, a unit and a
 * rounding rule. setSampleCaleRes takes the first receive-info row whose batch range holds the
 * quantity, and getSampleSize derives a raw size from it by sampling type and rounds to unit
 * precision. getSampQty then caps that size at the quantity and rounds it to a whole number by the
 * rule. setCKProjectSampleRow copies the result onto a project sub-entry and raises the material
 * row's inspection count when needed.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.qmc.qcbd.common.enums.SamplingTypeEnum;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleModel;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;
import kd.qmc.qcbd.common.util.BigDecimalUtil;
import kd.qmc.qcbd.common.util.CalculatorEval;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 检验处理单抽样方案计算助手类
 */
public class InspectBillSampleHelper {
	private static Log logger = LogFactory.getLog(InspectBillSampleHelper.class);

	private InspectBillSampleHelper() {

	}

	/**
	 * 获取抽样方案计算结果
	 * 
	 * @return 抽样计算结果
	 */
	@SdkDeprecated
	public static CkSampleCaleResModel getSampleInfo(CkSampleCaleModel model) {

		// When the scheme is null, an empty result model with all fields unset is returned.
		CkSampleCaleResModel resModel = new CkSampleCaleResModel();

		setSampleCaleRes(model, resModel);
		return resModel;
	}

	private static void setSampleCaleRes(CkSampleCaleModel model, CkSampleCaleResModel resModel) {
		DynamicObject sampeSchemObj = model.getSampeSchemObj();
		if (null == sampeSchemObj) {
			return;
		}
		BigDecimal sampeQty = model.getSampeQty();
		String sampingtype = sampeSchemObj.getString("samplingtype");
		DynamicObjectCollection recColls = sampeSchemObj.getDynamicObjectCollection("receiveinfoentity");
		boolean isMatch = false;
		BigDecimal sampleSize = BigDecimal.ZERO;
		// Rows are checked in order, and the first matching row is also stored as the acceptance
		// row.
		for (DynamicObject recColl : recColls) {
			BigDecimal batchinitialValue = BigDecimalUtil.toBigDecimal(recColl.get("batchinitialvalue"));
			BigDecimal batchcutoffValue = BigDecimalUtil.toBigDecimal(recColl.get("batchcutoffvalue"));

			// 0批量截止值无穷大
			if (batchcutoffValue.compareTo(BigDecimal.ZERO) == 0) {
				// A cut-off of zero means no upper bound. Both bounds are inclusive, so quantity
				// 50 matches a 1–50 row before a 50–100 row.
				batchcutoffValue = BigDecimal.valueOf(Double.MAX_VALUE);
			}

			// 收料数量处于某接计算方式区间中
			if (sampeQty.compareTo(batchinitialValue) >= 0 && sampeQty.compareTo(batchcutoffValue) <= 0) {
				sampleSize = getSampleSize(model, recColl);
				isMatch = true;
			}
			if (isMatch) {
				resModel.setAcceptyObj(recColl);
				break;
			}

		}

		// 没有匹配到批量区间时，按抽样类型处理
		if (!isMatch) {
			//全检
			if (SamplingTypeEnum.FULL_INSPECTION.getValue().equals(sampingtype)) {
				// With no matching range, full inspection samples the whole quantity rounded to
				// unit precision, exemption samples zero, and every other type stays at zero.
				sampleSize = sampeQty;
			} else if (SamplingTypeEnum.EXEMPTION_INSPECTION.getValue().equals(sampingtype)) {//免检
				sampleSize = BigDecimal.ZERO;
			}
			//全检则进行精度化
			if (SamplingTypeEnum.FULL_INSPECTION.getValue().equals(sampingtype)) {
				sampleSize = getPrecisionVal(model, sampleSize);//全检数量精度
			}
		}
		
		
        // Acceptance and rejection quantities are set only when a row matched; otherwise they stay
        // unset.
        if (resModel.getAcceptyObj() != null) {
    		BigDecimal acceptyQty = BigDecimalUtil.toBigDecimal(resModel.getAcceptyObj().get("acstr"));
    		BigDecimal rejQty = BigDecimalUtil.toBigDecimal(resModel.getAcceptyObj().get("re"));
    		resModel.setAcceptyQty(acceptyQty);
    		resModel.setRejQty(rejQty);
        }

		resModel.setSampleSchemObj(sampeSchemObj);
		resModel.setSampleSize(sampleSize);
        // The inspection quantity is always derived from the final sampleSize and the model's
        // rule.
        resModel.setRinsQty(getSampQty(sampleSize, model.getRule(), sampeQty));
	}

	private static BigDecimal getSampleSize(CkSampleCaleModel model, DynamicObject recColl) {
		DynamicObject sampeSchemObj = model.getSampeSchemObj();
		BigDecimal sampeQty = model.getSampeQty();
		String sampingtype = sampeSchemObj.getString("samplingtype");
		BigDecimal sc = new BigDecimal(recColl.get("samppercentage").toString());
		String fl = recColl.get("formula").toString();
		BigDecimal ss = new BigDecimal(recColl.get("samplingsize").toString());
		String inspectionrule = recColl.getString("inspectionrule");

		BigDecimal rl = BigDecimal.ZERO;
		try {
			if (SamplingTypeEnum.PERCENTAGE.getValue().equals(sampingtype)) {// 按采样比例
				// Example: quantity 200 at 5 percent gives 200 × 5 × 0.01 = 10.00 before
				// precision.
				rl = sampeQty.multiply(sc).multiply(new BigDecimal("0.01"));

			} else if (SamplingTypeEnum.CUSTOM.getValue().equals(sampingtype)) {// 采样自定义公式
				// Every "N" in the formula is replaced by the quantity, so "N*0.1" with 300 is
				// evaluated as "300*0.1".
				rl = new CalculatorEval(fl.replace("N", sampeQty.toPlainString())).parse();

			} else if (SamplingTypeEnum.ZERO_AQL.getValue().equals(sampingtype)
					|| SamplingTypeEnum.GB_2828.getValue().equals(sampingtype)
					|| SamplingTypeEnum.FIXED_QUANTITY.getValue().equals(sampingtype)) {// GB2828、AQL
																						// ZERO、定额抽样
				rl = ss;

			} else if (SamplingTypeEnum.CUSTOM_INSPECTION.getValue().equals(sampingtype)) {// 定制抽样
			    //定制的抽样规则多个，A:全检 B:按比例抽检 C:按区间抽检 D:定额抽样 E:自定义抽检
				if ("A".equals(inspectionrule)) {
					rl = sampeQty;
					
				} else if ("B".equals(inspectionrule)) {
					rl = sampeQty.multiply(sc).multiply(new BigDecimal("0.01"));
					
				} else if ("C".equals(inspectionrule) || "D".equals(inspectionrule)) {
					rl = ss;
					
				} else if ("E".equals(inspectionrule)) {
					rl = new CalculatorEval(fl.replace("N", sampeQty.toString())).parse();
					
				}
				
			}
			
			rl = getPrecisionVal(model, rl);
			
		} catch (Exception ex) {
			// Errors are logged and raised, so no zero or unrounded size is used as the sample.
			logger.error("getSampleSize计算:" + ex.getMessage());
			throw new KDBizException(String.format(ResManager.loadKDString("抽样数量计算异常：%s", "InspectBillSampleHelper_0", "qmc-qcbd-business"), ex.getMessage()));
		}
		return rl;
	}
	
	/**
	 * 按单位精度，进行取值
	 * @param model
	 * @return
	 */
	public static BigDecimal  getPrecisionVal (CkSampleCaleModel model, BigDecimal rl){
		//计算下精度
		if (model.getUnitObj() != null && rl!=null) {
            DynamicObject unitObj = model.getUnitObj();
            // The unit's precision gives the scale, rounded HALF_UP; for example, precision 0
            // turns 2.5 into 3. Without a unit, or with a null value, the value is returned
            // unchanged.
            int currencyPrecision = unitObj.getInt("precision");
            //设置取值方式为四舍五入
            rl = rl.setScale(currencyPrecision, RoundingMode.HALF_UP);
        }
		return rl;
	}

	/**
	 * 抽样方案、抽样结果
	 * 
	 * @param matRow
	 * @param inspsubEntry
	 * @param sampleResModel
	 */
	@SdkDeprecated
	public static void setCKProjectSampleRow(DynamicObject matRow, DynamicObject inspsubEntry,
			CkSampleCaleResModel sampleResModel) {

        // A null inspection quantity is written as zero.
        BigDecimal projRinsQty =  null == sampleResModel.getRinsQty()? BigDecimal.ZERO:sampleResModel.getRinsQty();
        inspsubEntry.set("projsampqty", projRinsQty);//样本数量
		inspsubEntry.set("projacceptqty", sampleResModel.getAcceptyQty());//合格数量
		BigDecimal rinsQty = DynamicObjDataUtil.getDynamicObjectBigDecimalData(matRow, "rinsqty");
		// The material row's rinsqty is only raised, never lowered: existing 8 and project 10 give
		// 10, while an existing 12 stays 12.
		if (null == rinsQty ||  projRinsQty.compareTo(rinsQty) > 0) {
			matRow.set("rinsqty", projRinsQty);// 抽检数
		}
	}
	
    private static  BigDecimal  getSampQty (BigDecimal sampValue, String rule, BigDecimal matQty) {
    	// Either input being null yields null, which setCKProjectSampleRow treats as zero.
    	if(null==sampValue || null==matQty) {
    		return null;
    	}
    	
    	BigDecimal scaleSampValue = null;
   		//抽样数量不能超过送检数量，超过则按送检数量
		BigDecimal calValue =  matQty.compareTo(sampValue) > 0 ?
										sampValue:matQty;
		
		//根据规则调整抽样计算结果："A":四舍五入 "B":向上取整 其他:向下取整
    	switch (rule) {
    	// UP rounds away from zero. For example, 7.5 gives 8, 8 and 7, and 7.2 gives 7, 8 and 7.
    	case "A":
    		scaleSampValue = calValue.setScale(0, RoundingMode.HALF_UP);
    	    break;
    	case "B":
    		scaleSampValue = calValue.setScale(0, RoundingMode.UP);
    	    break;
    	default :
    		scaleSampValue = calValue.setScale(0, RoundingMode.DOWN);
            break;
    	}
		return scaleSampValue;
    }
    
}

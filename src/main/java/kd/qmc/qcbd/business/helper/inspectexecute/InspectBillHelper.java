/*
 * Static helpers for the inspection bill. They return fixed maps of field keys valued -1 for the
 * header, entry and sample entries, forward sampling calculation, copy a standard item row into an
 * inspection sub-entry, and initialise a newly added item row on a form. Custom properties are
 * copied in two steps. getStdEntryCustomProp first builds a map from standard entry ID to
 * target-field values, once per standard. The cache-taking setStandardProjectRow then applies it
 * to each row after the fixed field copy, through setEntryCustomProp. The private constructor
 * keeps the class from being instantiated.
 */
package kd.qmc.qcbd.business.helper.inspectexecute;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.StringUtils;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleModel;
import kd.qmc.qcbd.common.model.inspbill.project.CkSampleCaleResModel;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.collections4.MapUtils;

/**
 * 检验处理单助手类
 */
public class InspectBillHelper {

	private static final Log logger = LogFactory.getLog(InspectBillHelper.class);
	private InspectBillHelper() {
		
	}

	public static Map<String, Integer> getIngoreFields() {

		// Each call builds a new map, so a caller that changes it does not affect other callers.
		final Map<String, Integer> ingoreFields = new HashMap<>(16);
		String fixID = "_id";
			
		ingoreFields.put( "sampschemeview" + fixID , -1);
		ingoreFields.put("samplingqtyinsview", -1);
		ingoreFields.put("showtype", -1);
		ingoreFields.put("rinsqtyvalue", -1);
		ingoreFields.put("showtypeview", -1);		
		return ingoreFields;
	}
	
	@SdkDeprecated
	public static Map<String, Integer> getIngoreEntryFields() {

		final Map<String, Integer> ingoreFields = new HashMap<>(16);
			
		ingoreFields.put("acstr", -1);
		ingoreFields.put("re", -1);
		ingoreFields.put("showtype", -1);
		ingoreFields.put("samplenumid", -1);
		ingoreFields.put("materialid_id", -1);	
		ingoreFields.put("joininspectflag", -1);	
		ingoreFields.put("suspiciousstatus", -1);	
		return ingoreFields;
	}
	
	public static Map<String, Integer> getSampEntryFields() {

		final Map<String, Integer> ingoreFields = new HashMap<>(16);
			
		ingoreFields.put("samplenumid", -1);	
		return ingoreFields;
	}
	
	public static CkSampleCaleResModel getSampleInfo(CkSampleCaleModel model) {

		// Forwards to InspectBillSampleHelper.getSampleInfo unchanged.
		return InspectBillSampleHelper.getSampleInfo(model);
	}

	/**
	 * 设置新录入的标准项目资料
	 * 
	 * @param stdEntry
	 * @param inspsubEntry
	 * @param seq
	 */
	@SdkDeprecated
	public static void setStandardProjectRow(DynamicObject stdEntry, DynamicObject inspsubEntry, int seq) {

		// isjoininspect is copied only when the sub-entry's type declares that property;
		// sub-entries without it are left alone.
		if (inspsubEntry.getDataEntityType().getProperties().containsKey("isjoininspect")) {
			inspsubEntry.set("isjoininspect", stdEntry.get("isjoininspect"));
		}
		// Standard fields named check* are written to the sub-entry fields named inspect*.
		inspsubEntry.set("inspectbasis", stdEntry.get("checkbasis"));
		inspsubEntry.set("inspectioncontent", stdEntry.get("checkcontent"));
		inspsubEntry.set("inspectfreq", stdEntry.get("checkfreq"));
		inspsubEntry.set("inspectinstruct", stdEntry.get("checkinstruct"));
		inspsubEntry.set("inspectionitem", stdEntry.get("checkitems"));
		inspsubEntry.set("inspectmethod", stdEntry.get("checkmethod"));
		inspsubEntry.set("keyquality", stdEntry.get("keyquality"));
		inspsubEntry.set("normtype", stdEntry.get("normtype"));
		inspsubEntry.set("matchflag", stdEntry.get("matchflag"));
		inspsubEntry.set("specvalue", stdEntry.get("specvalue"));
		// Both limits are copied as a pair when at least one of them is non-null. When both are
		// null, the sub-entry keeps its existing limits.
		if ((stdEntry.get("topvalue") != null) || (stdEntry.get("downvalue") != null)) {
			inspsubEntry.set("topvalue", stdEntry.get("topvalue"));
			inspsubEntry.set("downvalue", stdEntry.get("downvalue"));
		}

		inspsubEntry.set("inspecunitid", stdEntry.get("unit"));// 单位
		// The measured-value caption is reset to the localised "0/0" text for the new row.
		inspsubEntry.set("projckvalstr",
				ResManager.loadKDString("实测值(0/0)", "InspectBillHelper_0", "qmc-qcbd-business"));// 实测值
		inspsubEntry.set("seq", seq);
		
		// 给项目资料行设置唯一ID
		String uqUUid = inspsubEntry.getString("uquuid");
		// An existing uquuid is kept, so copying onto a row again does not change its identity;
		// only an empty value gets a fresh Uuid16.
		if (StringUtils.isEmpty(uqUUid)) {
			inspsubEntry.set("uquuid", Uuid16.create().toString());
		}
		
		DynamicObject projSamp = stdEntry.getDynamicObject("projsamp");
		if (Objects.nonNull(projSamp))
			projSamp = BusinessDataServiceHelper.loadSingleFromCache(projSamp.getPkValue(), "qcbd_sampscheme");
		inspsubEntry.set("projsamp", projSamp);
	}

	/**
	 * 添加一行项目行
	 * 
	 * @param view
	 */
	public static void addNewItemEntry(IFormView view) {

		IDataModel model = view.getModel();
		// Works on the current row of inspsubentity. The two values are set between beginInit and
		// endInit, and those two cells are then refreshed with updateView for the same row index.
		int inspRowIndex = model.getEntryCurrentRowIndex("inspsubentity");
		model.beginInit();
        model.setValue("uquuid",  Uuid16.create().toString(), inspRowIndex);
		model.setValue("projckvalstr",ResManager.loadKDString("实测值(0/0)", "InspectBillHelper_0", "qmc-qcbd-business"),inspRowIndex);
		model.endInit();
		view.updateView("uquuid", inspRowIndex);
		view.updateView("projckvalstr", inspRowIndex);
	}

	public static void setStandardProjectRow(DynamicObject stdEntry, DynamicObject inspsubEntry, int seq,
			Map<Long, Map<String,Object>> stdEntryCustomPropCache) {
		// 设置原标准项目行数据
		setStandardProjectRow(stdEntry, inspsubEntry, seq);
		// 设置自定义参数
		setEntryCustomProp(stdEntry, inspsubEntry, stdEntryCustomPropCache);
		
	}
	
	/**
	 * 复制标准项目行时设置自定义参数
	 */
	public static void setEntryCustomProp(DynamicObject stdEntry, DynamicObject inspsubEntry,
				Map<Long, Map<String, Object>> stdEntryCustomPropCache) {
		// The cache is keyed by the standard entry's id. A missing or empty map leaves the
		// sub-entry unchanged.
		Map<String, Object> stdEntryCustomPropMap = stdEntryCustomPropCache.get(stdEntry.getLong("id"));
		if (MapUtils.isNotEmpty(stdEntryCustomPropMap)) {
			Set<Map.Entry<String, Object>> entrySet = stdEntryCustomPropMap.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				inspsubEntry.set(entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * 从检验标准参数中获取检验项目自定义参数缓存Map<Long, Map<String, Object>>
	 * 
	 * @param inspectStdObj 检验标准对象或ID
	 * @param entityKey 实体标识
	 * @return Map
	 */
	public static Map<Long, Map<String, Object>> getStdEntryCustomProp(Object inspectStdObj, String entityKey) {
		// An empty map comes back when the standard object is null, when the config is missing, or
		// when the copy flag is not set.
		Map<Long, Map<String,Object>> cacheMap = new HashMap<>(16);
		if (null == inspectStdObj) {
			return cacheMap;
		}
		
		// Loads the system config numbered inspect_std_cfg that is enabled and has status "C".
		DynamicObject inspectStdCfg = BusinessDataServiceHelper.loadSingleFromCache("qcbd_sysconfig",
				new QFilter("number", "=", "inspect_std_cfg").and("enable", "=", "1")
					.and("status", "=", "C").toArray());
		if (null == inspectStdCfg) {
			return cacheMap;
		}
		
		// Looks for the config entry whose attrkey is custom_entryprop_copy and whose attrvalue is
		// "true"; that entry's attrvalue_tag holds a JSON array.
		Optional<DynamicObject> optional = inspectStdCfg.getDynamicObjectCollection("entryentity").stream()
				.filter(x -> "custom_entryprop_copy".equals(x.getString("attrkey")) && "true".equals(x.getString("attrvalue"))).findAny();
		if (optional.isPresent()) {
			String customeEntryPropCopy = optional.get().getString("attrvalue_tag");
			try {
				// Example: with [{"entitykey":"X","f1":"t1"}] and entityKey "X", a standard entry
				// row with id 5 whose f1 holds v puts 5 -> {t1: v} in the cache. JSON keys are
				// standard entry property names, and JSON values are the sub-entry field names to
				// set.
				JSONArray customEntryPropArr = JSON.parseArray(customeEntryPropCopy);
				Optional<Object> entityOptional = customEntryPropArr.stream()
						.filter(x -> entityKey.equals(((JSONObject)x).getString("entitykey"))).findAny();
				entityOptional.ifPresent(x -> {
					if (x instanceof JSONObject) {
						JSONObject reflexJson = (JSONObject) x;
						// entitykey is removed from the parsed object so that it is not read as a
						// property name.
						reflexJson.remove("entitykey");
						List<String> propList = reflexJson.keySet().stream().map(String::valueOf).collect(Collectors.toList());
						// The standard ID comes from a DynamicObject's id or from a Long; any
						// other type gives 0.
						Long inspectStdId = getInspectStdId(inspectStdObj);
						DynamicObject inspectStd = BusinessDataServiceHelper.loadSingleFromCache(inspectStdId, "qcbd_inspectionstd");
						DynamicObjectCollection entryEntity = inspectStd.getDynamicObjectCollection("entryentity");
						for (DynamicObject entryRow : entryEntity) {
							Map<String, Object> valueMap = new HashMap<>(16);
							for (String propName : propList) {
								valueMap.put(reflexJson.getString(propName), entryRow.get(propName));
							}
							cacheMap.put(entryRow.getLong("id"), valueMap);
						}
						
					}
				});
			} catch (Exception e) {
				// Any parsing or loading failure is logged at info with its stack trace and
				// rethrown as one localised KDBizException.
				if (logger.isInfoEnabled()) {
					logger.info(ExceptionUtils.getExceptionStackTraceMessage(e));
				}
				throw new KDBizException(ResManager.loadKDString("“检验标准参数”解析异常。", "InspectBillHelper_1"
						, "qmc-qcbd-business"));
			}
		}

		return cacheMap;
	}

	private static Long getInspectStdId(Object inspectStdObj) {
		// Defaults to 0 when inspectStdObj is neither a DynamicObject nor a Long.
		Long inspectStdId = 0L;
		if (inspectStdObj instanceof DynamicObject) {
			inspectStdId = ((DynamicObject) inspectStdObj).getLong("id");
		} else if (inspectStdObj instanceof Long) {
			inspectStdId = (Long) inspectStdObj;
		}
		return inspectStdId;
	}
	
}

/*
 * Provides static helpers for the inspection-object flow. They resolve a factory class from a
 * plugin configuration row, convert IniInspObjectEventArgs to and from a JSON string, map an app
 * code to an entity number and group InspObjAssModel rows by bill ID. The JSON string is kept as
 * the "IniInspObjectEventArgs" variable of an OperateOption. setIniInspObjectEventArgsModel writes
 * it with fastjson and getIniInspObjectEventArgsModel(OperateOption) parses it back, so the two
 * calls are used as a pair. No state is shared apart from the logger.
 */
package kd.qmc.qcbd.business.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.qmc.qcbd.common.args.insobj.IniInspObjectEventArgs;
import kd.qmc.qcbd.common.factory.InspObjectFactory;
import kd.qmc.qcbd.common.model.insobj.InspObjAssModel;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 检验对象业务助手类
 */
public class InspObjectHelper {
	
	private static Log logger = LogFactory.getLog(InspObjectHelper.class);
	
	/**
	 * 获取检验对象工厂业务类
	 * @param billType 单据类型
	 * @return 检验对象工厂，未配置时返回null
	 */
	@SdkDeprecated
	public static InspObjectFactory getInspObjectFactory(String billType) {
		logger.info("InspObjectFactory billtype " + billType);
		// Reads the one qcbd_plugin_cfg row whose entitytype equals billType and whose plugintype
		// is "A"; its route column holds a class name.
		DynamicObject pluginCfg = QueryServiceHelper.queryOne("qcbd_plugin_cfg", "route",
				new QFilter[] {new QFilter("entitytype", "=", billType)
				.and("plugintype", "=", "A")});
		logger.info("pluginCfg" + pluginCfg);
		// A missing row or a blank route skips instantiation, and the method returns null.
		if (null != pluginCfg && StringUtils.isNotBlank(pluginCfg.getString("route"))) {
			String className = pluginCfg.getString("route");
			logger.info("className" + className);
			// The class is created by name through TypesContainer. An object that is not an
			// InspObjectFactory falls through to null instead of causing a cast error.
			Object factory = TypesContainer.createInstance(className);
			if (factory instanceof  InspObjectFactory) {
				return (InspObjectFactory)factory;
			}
		}
		return null;
	}

	/**
	 * 获取变量传递 参数
	 * @param argStr 参数串
	 * @return 参数
	 */
	public static IniInspObjectEventArgs getIniInspObjectEventArgsModel(String argStr) {
		// A null or blank string yields an empty args object, so no parse is attempted on it.
		IniInspObjectEventArgs argModel = new IniInspObjectEventArgs();
		if (StringUtils.isNotBlank(argStr)) {
			argModel = JSON.parseObject(argStr, IniInspObjectEventArgs.class);
		}
		return argModel;
	}
	/**
	 * 获取变量传递 参数
	 * @param args 参数
	 * @return 参数串
	 */
	public static String getIniInspObjectEventArgsModelStr(IniInspObjectEventArgs args) {
		// Null args become an empty string, which the parse method above turns back into an empty
		// args object.
		String argStr = "";
		if (args != null) {
			argStr = JSON.toJSONString(args);
		}
		return argStr;
	}

	/**
	 * 读取删除的辅助账ID
	 * @param pc 页面缓存
	 * @param formOperate 表单操作
	 */
	public static void setDeleteAssID(IPageCache pc, FormOperate formOperate) {
		String deleteAssIDStr = pc.get("Option_DeleteAssID");

		formOperate.getOption().setVariableValue("Option_DeleteAssID", JSON.toJSONString(getDeleteAssIDSet(deleteAssIDStr)));
	}

	private static Set<Object> getDeleteAssIDSet(String deleteAssIDStr) {
		// Blank input gives an empty set. Otherwise the JSON array is parsed into a set, so
		// duplicate IDs collapse into one element.
		Set<Object> deleteAssIDs =  new HashSet<Object>(16);
		if (StringUtils.isNotBlank(deleteAssIDStr)) {
			deleteAssIDs = JSON.parseObject(deleteAssIDStr, new TypeReference<Set<Object>>(){} );
		}
		return deleteAssIDs;
	}
	
	/**
	 * 获取新建送检单界面时需要用的参数
	 * @param option 操作参数
	 * @return 参数
	 */
	public static IniInspObjectEventArgs getIniInspObjectEventArgsModel(OperateOption option) {
		// The empty-string default means a missing variable produces an empty args object, not
		// null.
		String argStr = option.getVariableValue("IniInspObjectEventArgs", "");
		return getIniInspObjectEventArgsModel(argStr);
	}
	
	public static void setIniInspObjectEventArgsModel(IniInspObjectEventArgs model, OperateOption option) {
		String argStr = getIniInspObjectEventArgsModelStr(model);
		// Writes the same variable key that getIniInspObjectEventArgsModel(OperateOption) reads; a
		// null model is stored as "".
		option.setVariableValue("IniInspObjectEventArgs", argStr);
	}
	
	/**
	 * 根据产品获取实体编码
	 * @param appid 产品编码
	 * @return 实体编码
	 */
	@SdkDeprecated
	public static String getInspObjEntityNumberByAppid(String appid) {
		String entityNumber = "";
		// Only "qcp", "qcpp" and "qcas" get their own entity; any other appid maps to
		// qcbd_insobj_other.
		switch (appid) {
		case "qcp":
			entityNumber = "qcbd_insobj_qcp";
			break;
		case "qcpp":
			entityNumber = "qcbd_insobj_qcpp";
			break;
		case "qcas":
			entityNumber = "qcbd_insobj_qcas";
			break;
		default:
			entityNumber = "qcbd_insobj_other";
			break;
		}
		return entityNumber;
	}

	/**
	 * 获取检验对象辅助账模型模型
	 * @return 检验对象辅助账模型模型
	 */
	public static Map<String,List<InspObjAssModel>> getInspObjAssModelByID(List<InspObjAssModel> assModels) {
		// Groups the models by getBillId and keeps input order within each list. For example,
		// models with bill IDs a, b, a give {a: [first, third], b: [second]}.
		Map<String,List<InspObjAssModel>> assModelMap = new HashMap<>(16);
		for (InspObjAssModel assModel: assModels) {
			List<InspObjAssModel> billEntryModels = assModelMap.get(assModel.getBillId());
			if (billEntryModels == null) {
				billEntryModels = new ArrayList<>();
				assModelMap.put(assModel.getBillId(),billEntryModels);
			}
			billEntryModels.add(assModel);
		}
		return assModelMap;
	}

	@SdkDeprecated
	public static Boolean isOperateOnList(OperateOption operation) {
		// Only the exact string "true" counts; a missing variable defaults to "false".
		return "true".equals(operation.getVariableValue("listFlag", "false"));
	}

}

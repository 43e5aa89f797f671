/*
 * Base class for inspection-object plugins that implements InspObjectFactory with no-op hooks.
 * Every lifecycle method around saving, auditing, unauditing and deleting inspection objects and
 * their associated bills only writes a fixed info-level message, so a subclass overrides just the
 * stages it needs. The only state is billFlag, which setBillFlag stores and getBillFlag hands
 * back; nothing else here reads it.
 */
package kd.qmc.qcbd.business.insobj;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.qmc.qcbd.common.args.insobj.AuditAssBillInfoEventArgs;
import kd.qmc.qcbd.common.args.insobj.DeleteInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.GlobalSaveInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.IniInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.SaveAssBillInfoEventArgs;
import kd.qmc.qcbd.common.args.insobj.SaveInspObjectEventArgs;
import kd.qmc.qcbd.common.factory.InspObjectFactory;
import kd.qmc.qcbd.common.model.insobj.InspObjAssModel;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 检验对象插件基类
 */
public abstract class InspObjectBase implements InspObjectFactory {
    //单据标识
    private String billFlag;
    //获取单据标识
    @SdkDeprecated
    public String getBillFlag(){
        // Returns null until setBillFlag has been called.
        return this.billFlag;
    }
    //设置单据标识
    public void setBillFlag(String billFlag) {
        this.billFlag = billFlag;
    }

    //初始化检验对象 废弃
    @SdkDeprecated
    public void iniInspObject(IniInspObjectEventArgs args) {
        logger.info("初始化检验对象 插件");
    }

    /**
     * Static, so it is initialised when the class loads and is already available to the hook
     * methods declared above it.
     */
    private static Log logger = LogFactory.getLog(InspObjectBase.class);

    //保存检验对象之前 废弃
    @SdkDeprecated
    public void beforeSaveInspObject(SaveInspObjectEventArgs args, GlobalSaveInspObjectEventArgs globalargs) {
        // The event arguments are not read or changed here; any effect on the save must come from
        // an override.
        logger.info("保存检验对象 前");
    }

    //保存检验对象之后 废弃
    @SdkDeprecated
    public void afterSaveInspObject(SaveInspObjectEventArgs args, GlobalSaveInspObjectEventArgs globalargs) {
        logger.info("保存检验对象 后");
    }

    //保存关联单据信息之前 废弃
    @SdkDeprecated
    public void beforeSaveAssBillInfo(SaveAssBillInfoEventArgs args, GlobalSaveInspObjectEventArgs globalargs) {
        logger.info("保存关联单据信息 前");
    }

    //保存关联单据信息之后 废弃
    @SdkDeprecated
    public void afterSaveAssBillInfo(SaveAssBillInfoEventArgs args, GlobalSaveInspObjectEventArgs globalargs) {
        logger.info("保存关联单据信息 后");
    }

    //批量保存检验对象信息 废弃
    @SdkDeprecated
    public void batchSaveInspObject(GlobalSaveInspObjectEventArgs globalargs) {
        // Logs once for the whole batch, however many objects globalargs holds.
        logger.info("批量保存检验对象信息");
    }

    //审核关联单据信息之前 废弃
    @SdkDeprecated
    public void beforeAuditAssBillInfo(AuditAssBillInfoEventArgs args) {
        logger.info("审核关联单据信息 前");
    }

    //审核关联单据信息之后 废弃
    @SdkDeprecated
    public void afterAuditAssBillInfo(AuditAssBillInfoEventArgs args) {
        logger.info("审核关联单据信息 后");
    }

    //反审核关联单据信息之前 废弃
    @SdkDeprecated
    public void beforeUnAuditAssBillInfo(AuditAssBillInfoEventArgs args) {
        logger.info("反审核关联单据信息 前");
    }

    //反审核关联单据信息之后 废弃
    @SdkDeprecated
    public void afterUnAuditAssBillInfo(AuditAssBillInfoEventArgs args) {
        logger.info("反审核关联单据信息 后");
    }

    //删除检验对象之前 废弃
    @SdkDeprecated
    public void beforeDeleteInspObject(DeleteInspObjectEventArgs args) {
        logger.info("删除检验对象 前");
    }

    /**
     * 获取单据id，构造关联信息参数
     *
     * @param pkVals 单据id
     */
    public void structAssParams(List<Object> pkVals, List<InspObjAssModel> assModels) {
        // Leaves assModels untouched, so a caller relying on this default gets back whatever list
        // it passed in; pkVals is not read.
        logger.info("构造关联信息参数");
    }
    // 删除检验对象 后 废弃
    @SdkDeprecated
    public void afterDeleteInspObject(DeleteInspObjectEventArgs args) {
        logger.info("删除检验对象 后");
    }

    //保存前构造删除参数 废弃
    @SdkDeprecated
    public void structDeleteParams(DynamicObject saveBillObj, SaveAssBillInfoEventArgs args) {
        // Does not touch saveBillObj or args, so no delete parameters are produced unless a
        // subclass overrides this.
        logger.info("保存前构造删除参数");
    }

    // 保存前构造检验单送检信息来源字段参数 废弃
    @SdkDeprecated
    public void buildInspectSrcInfo(GlobalSaveInspObjectEventArgs args) {
        logger.info("保存前构造检验单送检信息来源字段参数");
    }
}

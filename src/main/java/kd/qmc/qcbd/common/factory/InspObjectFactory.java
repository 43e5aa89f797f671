/* Hooks an inspection-object plugin runs around saving, auditing and deleting inspection objects. */
package kd.qmc.qcbd.common.factory;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.qmc.qcbd.common.args.insobj.AuditAssBillInfoEventArgs;
import kd.qmc.qcbd.common.args.insobj.DeleteInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.GlobalSaveInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.IniInspObjectEventArgs;
import kd.qmc.qcbd.common.args.insobj.SaveAssBillInfoEventArgs;
import kd.qmc.qcbd.common.args.insobj.SaveInspObjectEventArgs;
import kd.qmc.qcbd.common.model.insobj.InspObjAssModel;

/**
 * A plugin contract for a bill type. The bill flag is held through its getter and setter. The
 * before and after pairs bracket saving an object, saving its associated bill, auditing,
 * unauditing and deleting. The per-object save hooks receive the global args alongside their own.
 */
public interface InspObjectFactory {
    String getBillFlag();

    void setBillFlag(String billFlag);

    void iniInspObject(IniInspObjectEventArgs args);

    void beforeSaveInspObject(SaveInspObjectEventArgs args, GlobalSaveInspObjectEventArgs globalargs);

    void afterSaveInspObject(SaveInspObjectEventArgs args, GlobalSaveInspObjectEventArgs globalargs);

    void beforeSaveAssBillInfo(SaveAssBillInfoEventArgs args, GlobalSaveInspObjectEventArgs globalargs);

    void afterSaveAssBillInfo(SaveAssBillInfoEventArgs args, GlobalSaveInspObjectEventArgs globalargs);

    /**
     * Takes only the global args, so it acts on the whole save rather than on one object.
     */
    void batchSaveInspObject(GlobalSaveInspObjectEventArgs globalargs);

    void beforeAuditAssBillInfo(AuditAssBillInfoEventArgs args);

    void afterAuditAssBillInfo(AuditAssBillInfoEventArgs args);

    void beforeUnAuditAssBillInfo(AuditAssBillInfoEventArgs args);

    void afterUnAuditAssBillInfo(AuditAssBillInfoEventArgs args);

    void beforeDeleteInspObject(DeleteInspObjectEventArgs args);

    /**
     * Results go into assModels rather than a return value. The configured test plugin turns key
     * 1001 into one model with billId "1001".
     */
    void structAssParams(List<Object> pkVals, List<InspObjAssModel> assModels);

    void afterDeleteInspObject(DeleteInspObjectEventArgs args);

    void structDeleteParams(DynamicObject saveBillObj, SaveAssBillInfoEventArgs args);

    void buildInspectSrcInfo(GlobalSaveInspObjectEventArgs args);
}

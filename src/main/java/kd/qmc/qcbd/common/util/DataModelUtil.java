/* Data model helpers for entries nested in entries. */
package kd.qmc.qcbd.common.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

public class DataModelUtil {
    public static DynamicObjectCollection getSubEntry(IDataModel model, String entryKey, String subEntryKey, int row) {
        return model.getEntryRowEntity(entryKey, row).getDynamicObjectCollection(subEntryKey);
    }
}

/* Reads database facts from entity metadata. */
package kd.qmc.qcbd.common.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;

public class MainEntityTypeUtil {
    // The table of the main entity itself or of one of its entries; null when not found.
    public static String getTableName(MainEntityType type, String entityKey) {
        DynamicObjectType entity = entityKey.equals(type.getName()) ? type : type.getProperties().get(entityKey);
        return entity == null ? null : entity.getAlias();
    }
}

/* Reads a field of a data model or an object as a typed value, null where the field holds none. */
package kd.qmc.qcbd.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * Cannot be instantiated. The reference readers return null for missing or non-object values
 * instead of throwing. The decimal readers keep null as null and otherwise go through
 * BigDecimalUtil, so blank text reads as zero.
 */
public final class DynamicObjDataUtil {
    private DynamicObjDataUtil() {
    }

    public static DynamicObject getDataModelDynamicObjectData(IDataModel model, String key, int row) {
        Object value = model.getValue(key, row);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public static DynamicObject getDataModelDynamicObjectData(IDataModel model, String key) {
        Object value = model.getValue(key);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public static BigDecimal getDataModelBigDecimalData(IDataModel model, String key, int row) {
        Object value = model.getValue(key, row);
        // Returning null here, where BigDecimalUtil alone would give zero, lets callers tell an
        // unset field from 0.
        return value == null ? null : BigDecimalUtil.toBigDecimal(value);
    }

    public static DynamicObject getDynamicObjectDynamicObjectData(DynamicObject obj, String key) {
        // obj must not be null, or this line throws NullPointerException.
        Object value = obj.get(key);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public static BigDecimal getDynamicObjectBigDecimalData(DynamicObject obj, String key) {
        Object value = obj.get(key);
        return value == null ? null : BigDecimalUtil.toBigDecimal(value);
    }
}

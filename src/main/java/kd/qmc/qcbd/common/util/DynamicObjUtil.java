/* Helpers over arrays of data objects. */
package kd.qmc.qcbd.common.util;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjUtil {
    /**
     * Duplicates collapse and order is lost. A null array or element throws NullPointerException.
     */
    public static Set<String> getFieldSetStr(DynamicObject[] objs, String field) {
        return Arrays.stream(objs).map(obj -> obj.getString(field)).collect(Collectors.toSet());
    }
}

/*
 * Hook for choosing one scheme when several match a bill. By default it returns the already chosen
 * scheme unchanged.
 */
package kd.qmc.qcbd.business.inspectpro;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface InspectProPriorityPlugin {
    //定义接口方法
    default DynamicObject doPriorityMatching(DynamicObject billData, List<DynamicObject> inspectPros, DynamicObject inspectPro)
    {
        return inspectPro;
    }
}

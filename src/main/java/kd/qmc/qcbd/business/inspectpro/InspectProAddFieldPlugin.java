/*
 * Extension hook for setting values on an inspection result bill that the scheme does not
 * configure. The default implementation leaves the bill unchanged.
 */
package kd.qmc.qcbd.business.inspectpro;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

public interface InspectProAddFieldPlugin {

    /**
     * 方案中未配置字段，但实例化检验结果单据时需要回写的值进行设置
     *
     * @param formView   源单界面
     * @param inspectPro 方案实体数据
     * @param dataEntity 检验结果单据
     * @param rowIndex   行索引
     */
    default void doUpdateBillData(IFormView formView, DynamicObject inspectPro, DynamicObject dataEntity, int rowIndex) {

    }

}

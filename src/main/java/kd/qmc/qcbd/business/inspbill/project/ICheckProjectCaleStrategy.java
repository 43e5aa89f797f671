package kd.qmc.qcbd.business.inspbill.project;

import kd.qmc.qcbd.common.model.inspbill.project.CheckProjectCaleModel;
import kd.sdk.annotation.SdkPublic;

/**
 * 检验项目值计算接口
 */
@SdkPublic
public interface ICheckProjectCaleStrategy {

    /**
     * 检验项目值计算，不更新主表
     *
     * @return 检验结果
     */
    String judgmentResult(CheckProjectCaleModel caleModel);

    /**
     * 检验项目值计算，更新主表
     *
     * @return 检验结果
     */
    String judgmentResultMain(CheckProjectCaleModel caleModel);

}

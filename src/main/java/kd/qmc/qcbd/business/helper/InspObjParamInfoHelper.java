package kd.qmc.qcbd.business.helper;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 送检单中有关参数信息助手类
 */
@SdkDeprecated
public class InspObjParamInfoHelper {

}

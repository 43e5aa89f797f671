/* Turns an operation result into log text. */
package kd.qmc.qcbd.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;

public class OperationPrompt {
    // One line per error or validation info, else the result's own message.
    public static String getOutErrMsgLog(OperationResult res) {
        List<IOperateInfo> infos = res.getAllErrorOrValidateInfo();
        if (infos.isEmpty()) {
            return res.getMessage() == null ? "" : res.getMessage();
        }
        return infos.stream().map(IOperateInfo::getMessage).collect(Collectors.joining("\n"));
    }
}

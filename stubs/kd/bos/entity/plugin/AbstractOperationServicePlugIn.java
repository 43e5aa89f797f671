/* Stand-in for the host platform's operation plug-in base: holds the operation's option. */
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperationServicePlugIn {
    private final OperateOption option = OperateOption.create();

    public OperateOption getOption() {
        return option;
    }
}

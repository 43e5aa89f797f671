/* Arguments shared by one save of inspection objects. */
package kd.qmc.qcbd.common.args.insobj;

public class GlobalSaveInspObjectEventArgs {
}

/* Arguments for saving one inspection object. */
package kd.qmc.qcbd.common.args.insobj;

public class SaveInspObjectEventArgs {
}

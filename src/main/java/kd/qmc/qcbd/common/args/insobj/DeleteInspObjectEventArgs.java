/* Arguments for deleting an inspection object. */
package kd.qmc.qcbd.common.args.insobj;

public class DeleteInspObjectEventArgs {
}

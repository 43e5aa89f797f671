/* Arguments for auditing or unauditing the bills associated with an inspection object. */
package kd.qmc.qcbd.common.args.insobj;

public class AuditAssBillInfoEventArgs {
}

/* Arguments for initialising an inspection object; a plain bean fastjson can write and read. */
package kd.qmc.qcbd.common.args.insobj;

public class IniInspObjectEventArgs {
}

/* Stand-in for the host platform's message of one failed bill. */
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();
}

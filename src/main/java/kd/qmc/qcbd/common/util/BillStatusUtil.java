/* Gives the bill status a bill must be in for an operation to run on it. */
package kd.qmc.qcbd.common.util;

public class BillStatusUtil {
    // Bill statuses: A saved, B submitted, C audited; "" matches no bill.
    public static String getExcutingBillStatusByOpr(String opKey) {
        switch (String.valueOf(opKey)) {
            case "submit":
                return "A";
            case "unsubmit":
            case "audit":
                return "B";
            case "unaudit":
                return "C";
            default:
                return "";
        }
    }
}

/* One association between an inspection object and a bill, keyed by the bill's id. */
package kd.qmc.qcbd.common.model.insobj;

public class InspObjAssModel {
    private String billId;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}

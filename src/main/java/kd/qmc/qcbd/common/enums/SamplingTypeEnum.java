/* Sampling types of a sampling scheme, by their stored code. */
package kd.qmc.qcbd.common.enums;

public enum SamplingTypeEnum {
    FULL_INSPECTION("A"), EXEMPTION_INSPECTION("B"), PERCENTAGE("C"), CUSTOM("D"),
    ZERO_AQL("E"), GB_2828("F"), FIXED_QUANTITY("G"), CUSTOM_INSPECTION("H");

    private final String value;

    SamplingTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/* Turns a stored value into a BigDecimal: null or blank text gives zero. */
package kd.qmc.qcbd.common.util;

import java.math.BigDecimal;

public class BigDecimalUtil {
    public static BigDecimal toBigDecimal(Object o) {
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        String text = o == null ? "" : String.valueOf(o).trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}

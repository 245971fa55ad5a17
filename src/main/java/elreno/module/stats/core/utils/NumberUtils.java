package elreno.module.stats.core.utils;

/**
 * Arithmetic on stat values that may be Integer, Long, Float or Double. Integral pairs stay
 * integral; any floating value makes the result a Double.
 */
public class NumberUtils {

    private static boolean isIntegral(Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
    }

    public static Number addNumbers(Number lhs, Number rhs) {
        if (isIntegral(lhs) && isIntegral(rhs)) {
            long sum = lhs.longValue() + rhs.longValue();
            return sum == (int) sum ? (Number) (int) sum : (Number) sum;
        }
        return lhs.doubleValue() + rhs.doubleValue();
    }

    /**
     * Negative when rhs is greater, 0 when equal, positive when lhs is greater.
     */
    public static int compareNumbers(Number lhs, Number rhs) {
        if (isIntegral(lhs) && isIntegral(rhs)) {
            return Long.compare(lhs.longValue(), rhs.longValue());
        }
        return Double.compare(lhs.doubleValue(), rhs.doubleValue());
    }

    /**
     * The share of total that value is, from 0 to 1 (e.g. 3 of 12 gives 0.25). A zero total gives 0.
     */
    public static float convertNumberToPercent(Number value, Number total) {
        double totalValue = total.doubleValue();
        return totalValue == 0 ? 0f : (float) (value.doubleValue() / totalValue);
    }

    public static boolean isNumberZero(Number number) {
        return number.doubleValue() == 0;
    }
}

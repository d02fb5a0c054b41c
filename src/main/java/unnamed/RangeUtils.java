/*
 * Clamps an int into the inclusive range min to max, checking min <= max first.
 */
package unnamed;

public abstract class RangeUtils extends BaseMath {
    public static int clamp(int value, int min, int max) {
        boolean validRange = false;
        if (min <= max) {
            validRange = true;
        }
        ArgumentChecks.checkArgument(validRange, "min (%s) must be less than or equal to max (%s)", min, max);
        // For example clamp(15, 0, 10): max gives 15, then min gives 10.
        int atLeastMin = Math.max(value, min);
        return Math.min(atLeastMin, max);
    }
}

/*
 * Number that keeps its decimal text unchanged and parses it again on every numeric call.
 * Equality, hash and toString all use the text, so "1" and "1.0" are unequal.
 */
package unnamed;

import java.math.BigDecimal;

public final class NumericString extends Number {
    public final String value;

    public NumericString(String value) {
        this.value = value;
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NumericString) {
            String otherValue = ((NumericString) obj).value;
            return this.value == otherValue || this.value.equals(otherValue);
        }
        return false;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public int intValue() {
        // Falls back step by step: "4294967297" overflows int, parses as a long and casts to 1,
        // while "1.9" fails both parses and BigDecimal truncates it to 1.
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException notInt) {
            try {
                return (int) Long.parseLong(this.value);
            } catch (NumberFormatException notLong) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException notLong) {
            // Decimal or exponent text such as "2.5e3" goes through BigDecimal and gives 2500.
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public String toString() {
        return this.value;
    }
}

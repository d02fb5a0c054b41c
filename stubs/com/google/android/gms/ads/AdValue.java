package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdValue: the revenue of one paid event, in micros of
 * its currency, with the precision of the value.
 */
public class AdValue {
    public final int precisionType;
    public final String currencyCode;
    public final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError (play-services-ads cannot be built here): an
 * error code, its message and the domain it comes from.
 */
public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{\"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\"}";
    }
}

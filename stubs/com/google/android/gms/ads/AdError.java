package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served): no network, answers on the main looper. */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

package com.startapp.sdk.adsbase;

/** Stand-in for the StartApp SDK (not served): no network, answers on the main looper. */
public class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}

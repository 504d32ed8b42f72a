package com.cyvitra.call.video.simulator.ads;

/**
 * Names the supported ad networks, each holding its own name as a string value.
 */
public  enum AdNetwork {
    ADMOB("ADMOB"), APPODEAL("APPODEAL"), STARTAPP("STARTAPP"), DEFAULT("DEFAULT");
    private final String value;

    AdNetwork(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}

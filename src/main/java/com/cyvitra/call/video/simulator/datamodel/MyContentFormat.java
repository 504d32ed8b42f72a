/*
 * Content formats a configuration item may have, each carrying its own name as the string returned
 * by getContentFormat.
 */
package com.cyvitra.call.video.simulator.datamodel;

public enum MyContentFormat {

    MCWORLD("MCWORLD"),
    MCPACK("MCPACK"),
    MCADDON("MCADDON"),
    VIDEOCALL("VIDEOCALL"),
    SKIN("SKIN");

    private final String contentFormat;

    private MyContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public String getContentFormat() {
        return contentFormat;
    }
}

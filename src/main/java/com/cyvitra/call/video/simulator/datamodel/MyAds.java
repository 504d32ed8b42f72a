/*
 * Plain holder for one ad placement, pairing an ad network name with its placement id; it has only
 * getters, so its fields are filled by Gson when the configuration is parsed.
 */
package com.cyvitra.call.video.simulator.datamodel;

public class MyAds {

    private int id;
    private String networkName;
    private String placementId;

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacementId() {
        return placementId;
    }
}

/*
 * Holds the app configuration that MainActivity parses from JSON with Gson: ad placements for
 * banners and interstitials, a content list, subscription settings and an ad-click limit. The find
 * methods let callers pick the placement configured for one ad network, while the list getters
 * give the configured order that MainActivity walks when it builds its ad providers.
 */
package com.cyvitra.call.video.simulator.datamodel;

import com.cyvitra.call.video.simulator.ads.AdNetwork;

import java.util.List;

public class MyAppConfiguration {

    private String admobNative;
    private int interstitialCount;
    private List<MyAds> interstitials;
    private List<MyAds> banners;
    private List<MyContent> myContentList;
    private String subscriptionId;
    private boolean isSubscriptionEnabled;
    private String textButtonSubscribe;
    /**
     * Passed to the AdMob provider only when MainActivity first creates it, so a changed value in
     * a later configuration is not applied to an existing provider.
     */
    private int maxAdsClicksForBan;

    public String getAdmobNative() {
        return admobNative;
    }

    /**
     * Linear scan that returns the first banner whose network name equals the network's value,
     * ignoring case, or null if none matches; any later entries for the same network are never
     * returned.
     */
    public MyAds findBanner(AdNetwork adNetwork) {
        for(MyAds banner : banners) {
            if(banner.getNetworkName().equalsIgnoreCase(adNetwork.getValue())) {
                return banner;
            }
        }
        return null;
    }

    public List<MyAds> getBanners() {
        return banners;
    }

    /**
     * Same scan as findBanner over the interstitial list: the first case-insensitive match on the
     * network value wins, and null means none is configured.
     */
    public MyAds findInterstitial(AdNetwork adNetwork) {
        for(MyAds interstitial : interstitials) {
            if(interstitial.getNetworkName().equalsIgnoreCase(adNetwork.getValue())) {
                return interstitial;
            }
        }
        return null;
    }

    public List<MyAds> getInterstitials() {
        return interstitials;
    }

    public int getMaxAdsClicksForBan() {
        return maxAdsClicksForBan;
    }

    public List<MyContent> getMyContentList() {
        return myContentList;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getTextButtonSubscribe() {
        return textButtonSubscribe;
    }

    public boolean isSubscriptionEnabled() {
        return isSubscriptionEnabled;
    }
}

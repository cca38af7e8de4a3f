/*
 * A stored row: a name, which has only a setter, and a showAd string with getter and setter.
 */
package com.ixralor.vilayattu2018.model;

import io.realm.RealmObject;

public class RealmBanner extends RealmObject {

    private String bannerName;
    private String showAd;

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getShowAd() {
        return showAd;
    }

    public void setShowAd(String showAd) {
        this.showAd = showAd;
    }
}

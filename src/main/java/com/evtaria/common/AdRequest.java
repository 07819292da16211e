/*
 * Plain holder that AdManager reads when it builds the query; fields are public and may be written
 * directly or through the setters.
 */
package com.evtaria.common;

import android.content.Context;

/**
 * What an ad request asks for: the ad unit, its kind and its size.
 */
public class AdRequest {

    public Context context;
    public String adUnitId;
    public boolean banner;
    public boolean video;
    public int width;
    public int height;

    public AdRequest(Context context) {
        this.context = context;
    }

    public AdRequest(Context context, String adUnitId) {
        this(context);
        this.adUnitId = adUnitId;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    /**
     * The flag cannot be cleared again, and AdManager still sends "banner" if banner is also set.
     */
    public void setVideo() {
        video = true;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

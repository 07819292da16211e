/*
 * The AdContainerView for a plain banner: loadContent shows the manager's stored response, so
 * setResponse must come first.
 */
package com.evtaria.vast;

import android.content.Context;

import com.evtaria.ads.AdManager;

/**
 * Inline container that shows the HTML banner the manager received.
 */
public class BannerAdView extends AdContainerView {

    private final AdManager adManager;

    public BannerAdView(Context context, AdManager adManager) {
        super(context);
        this.adManager = adManager;
    }

    public void loadContent() {
        webView.loadData(adManager.getResponse(), "text/html", "UTF-8");
    }
}

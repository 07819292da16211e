/*
 * Everything happens in the constructor, which must run on the UI thread because it builds and
 * attaches views.
 */
package com.evtaria.pgadtech.adview;

import com.evtaria.ads.AdManager;
import com.evtaria.vast.AdContainerView;

/**
 * Shows an MRAID banner, bridge in place, as the banner's only child.
 */
public class MraidBannerLoader {

    public MraidBannerLoader(PGBanner banner, String html, AdManager adManager) {
        AdContainerView adView = new AdContainerView(banner.getContext());
        adView.webView.loadData(AdContainerView.withMraid(html), "text/html", "UTF-8");
        // Clearing the banner also ends a BannerController loop, which stops once its view is no
        // longer child 0.
        banner.removeAllViews();
        banner.addView(adView);
        if (adManager.listener != null) {
            adManager.listener.onAdLoaded();
        }
    }
}

/*
 * onAdLoaded comes from the MRAID loaders, and onDismissAdScreen from an interstitial's MRAID
 * close.
 */
package com.evtaria.pgadtech.adview;

/**
 * Events of a banner or interstitial ad.
 */
public interface OnAdEventListener {

    void onAdRequested();

    void onAdLoaded();

    void onAdRequestFailed(String placementId, String message);

    void onDismissAdScreen();
}

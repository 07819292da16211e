/*
 * One static slot, so a new interstitial listener replaces the last, and null means no one is
 * told.
 */
package com.evtaria.vast;

import com.evtaria.pgadtech.adview.OnAdEventListener;

/**
 * The listener of the interstitial being shown, for the screens that report its dismissal.
 */
public class AdCallbacks {

    public static OnAdEventListener interstitialListener;
}

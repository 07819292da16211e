/*
 * The fields are static, so every instance shares one fallback and each call replaces the previous
 * HTML.
 */
package com.evtaria.common;

import android.content.Context;

/**
 * Keeps the last interstitial that was seen drawn, as the fallback for one that stays blank.
 */
public class AdDisplayHelper {

    public static boolean hasFallback;
    public static String fallbackHtml;

    public void onAdDisplayed(String html, Context context) {
        fallbackHtml = html;
        hasFallback = true;
    }
}

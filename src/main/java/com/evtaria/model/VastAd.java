/*
 * VastParser builds one per InLine element, and VastPlayer plays only the first.
 */
package com.evtaria.model;

/**
 * One InLine ad: its creative and its own tracking URLs.
 */
public class VastAd {

    public Creative creative = new Creative();
    public VastResponse trackers;
}

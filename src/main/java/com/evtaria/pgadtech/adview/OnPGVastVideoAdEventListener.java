/*
 * VastPlayer calls these after it has started the matching tracking pings.
 */
package com.evtaria.pgadtech.adview;

/**
 * Events of playing a VAST video ad.
 */
public interface OnPGVastVideoAdEventListener {

    void onVideoStarted();

    void onVideoClicked();

    void onVideoCompleted();
}

/*
 * AdTest implements these, recording each call by name and appending error's message.
 */
package com.evtaria.pgadtech.adview;

/**
 * Events of loading a VAST video ad; they arrive on a background thread.
 */
public interface OnPGVastListener {

    void vastRequested();

    void vastLoaded();

    void vastFailedToLoad();

    void error(String message);

    void cachingCompleted();

    void cachingFailed();
}

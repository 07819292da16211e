/*
 * AdManager appends its query straight after this address, starting with "?unit=".
 */
package com.evtaria.api;

/**
 * Settings passed to PGAdtech.init: the address of the ad server that answers the ad requests.
 */
public class PGSettings {

    public String serverUrl;

    public PGSettings(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}

/*
 * An instance field, so callers read it from a VastErrors object.
 */
package com.evtaria.xml;

/**
 * Messages that the VAST listener's error callback receives.
 */
public class VastErrors {

    public String noAdsError = "The VAST response has no ad";
}

/*
 * A multimap from tracking key to URLs, filled by WrapperParser and read by VastPlayer.track.
 */
package com.evtaria.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking URLs of one VAST ad, by "Impression", "ClickTracking" or the Tracking event's name.
 */
public class VastResponse {

    private final Map<String, List<String>> urls = new HashMap<String, List<String>>();

    public void add(String key, String url) {
        if (!urls.containsKey(key)) {
            urls.put(key, new ArrayList<String>());
        }
        // Duplicates and order are kept: adding "start" URLs a and then b gives [a, b].
        urls.get(key).add(url);
    }

    public List<String> get(String key) {
        // An unknown key gets a fresh empty list, so callers can loop without a null check; adding
        // to that list stores nothing.
        return urls.containsKey(key) ? urls.get(key) : new ArrayList<String>();
    }
}

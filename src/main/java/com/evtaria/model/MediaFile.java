/*
 * One MediaFile element of a VAST ad, with the CacheItem that tracks its download.
 */
package com.evtaria.model;

import java.util.Arrays;
import java.util.List;

public class MediaFile {

    private static final List<String> SUPPORTED_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");
    private final String type;
    public final String delivery;
    private final CacheItem cacheItem;

    public MediaFile(String url, String type, String delivery) {
        this.type = type;
        this.delivery = delivery;
        cacheItem = new CacheItem(url);
    }

    public boolean isSupported() {
        // Exact match, so "video/MP4" or a type with parameters is not supported; a missing
        // attribute arrives as "" and fails as well.
        return SUPPORTED_TYPES.contains(type);
    }

    public CacheItem getCacheItem() {
        return cacheItem;
    }
}

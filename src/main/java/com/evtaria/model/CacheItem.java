/*
 * Lets the player choose between a downloaded copy and the remote URL: setCacheKey names the file
 * in NetworkClient's cache folder, and markCached says the file is ready.
 */
package com.evtaria.model;

import android.content.Context;

import com.evtaria.common.NetworkClient;

import java.io.File;

/**
 * A media file's remote URL and, once cached, its local copy.
 */
public class CacheItem {

    private final String url;
    private String cacheKey;
    /**
     * Volatile, so a mark made on a download thread is seen by a later getUrl on another thread.
     */
    private volatile boolean cached;

    public CacheItem(String url) {
        this.url = url;
    }

    /**
     * The cached file once it is cached under a key, else the remote URL.
     */
    public String getUrl(Context context) {
        // VastParser marks a streamed file cached without a key, so that file still plays from its
        // remote URL.
        if (cached && cacheKey != null) {
            return new File(NetworkClient.getCacheFolder(context), cacheKey).getPath();
        }
        return url;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void markCached() {
        cached = true;
    }

    public boolean isCached() {
        return cached;
    }
}

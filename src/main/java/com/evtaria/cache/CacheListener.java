/*
 * Outcome of NetworkClient.cacheFile, reported on its download thread.
 */
package com.evtaria.cache;

public interface CacheListener {

    void onCached();

    void onFailed();
}

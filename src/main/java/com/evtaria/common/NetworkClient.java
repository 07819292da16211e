/*
 * Every fetch runs on a new thread: open connects and turns an HTTP status of 400 or above into an
 * IOException, and copy drains the stream into memory or into a cache file. get hands the UTF-8
 * body or the failure to a ResponseLoader, while cacheFile reports to a CacheListener. The cache
 * folder follows a static Permissions flag, and CacheItem uses the same method to find cached
 * files again.
 */
package com.evtaria.common;

import android.content.Context;

import com.evtaria.cache.CacheListener;
import com.evtaria.config.Permissions;
import com.evtaria.net.Request;
import com.evtaria.net.ResponseLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GETs on a background thread of their own; the callbacks run on that thread.
 */
public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    public void fetchAd(String url, ResponseLoader loader) {
        get(url, loader);
    }

    public void fetchVast(String url, ResponseLoader loader) {
        get(url, loader);
    }

    /**
     * Sends a tracking request whose answer is not read.
     */
    public void ping(String url) {
        get(url, null);
    }

    /**
     * Downloads url to the file named key in the cache folder.
     */
    public void cacheFile(final Context context, final String key, final String url, final CacheListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named by key alone, so a second download under the same key
                    // overwrites the first.
                    OutputStream out = new FileOutputStream(new File(getCacheFolder(context), key));
                    try {
                        copy(open(url), out);
                    } finally {
                        out.close();
                    }
                    // Called only after close, so the listener always sees a complete file on
                    // disk.
                    listener.onCached();
                } catch (Exception e) {
                    Logger.logException("Caching failed for " + url, e);
                    listener.onFailed();
                }
            }
        }).start();
    }

    /**
     * The external cache when the app may write there, else the app's own cache.
     */
    public static File getCacheFolder(Context context) {
        // CacheItem rebuilds cached paths through this method, so the answer must not change
        // between writing a file and reading it back.
        return Permissions.canWriteExternalStorage ? context.getExternalCacheDir() : context.getCacheDir();
    }

    private void get(final String url, final ResponseLoader loader) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(open(url), out);
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    // Any failure, including an HTTP error status from open, goes to onError with
                    // the URL; with a null loader, as from ping, it is dropped.
                    if (loader != null) loader.onError(new Request(url), e);
                    return;
                }
                // Outside the try, so an exception thrown by the loader is not reported back as a
                // network error through onError.
                if (loader != null) loader.onResponse(body);
            }
        }).start();
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        // Error statuses become exceptions, so callers never read an error page as a body; a 404
        // becomes "HTTP 404" followed by the server's message.
        if (status >= 400) {
            throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is written
            // as it arrives.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the input is closed here; the caller owns the output and closes it.
            in.close();
        }
    }
}

/*
 * Fed by NetworkClient.get: onError on any failure, otherwise onResponse.
 */
package com.evtaria.net;

/**
 * Receives the body of a request, or its failure, on the request's background thread.
 */
public interface ResponseLoader {

    void onResponse(String message);

    void onError(Request request, Exception e);
}

/*
 * Stand-in for the merchant server (the real one can't be had here): a path of the stand-in server
 * that is answered as it is, not in the app's encrypted format (update files, web pages, images).
 * Registered with StubServer.routeRaw(prefix, endpoint).
 */
package com.welsalia.stubserver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public interface RawEndpoint {

    /** Answers one request; path is the request's path without the leading '/' and query. */
    MockResponse handle(String path, RecordedRequest request);
}

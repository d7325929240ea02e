/*
 * Stand-in for the merchant server (the real one can't be had here): one .htm endpoint of the
 * stand-in server. Each area registers its endpoints with StubServer.route(path, endpoint).
 */
package com.welsalia.stubserver;

public interface Endpoint {

    /**
     * Answers one request. The call holds the request's decoded parameters and its session; the
     * endpoint fills the reply through call.ok(...) / call.fail(code).
     */
    void handle(StubCall call) throws Exception;
}

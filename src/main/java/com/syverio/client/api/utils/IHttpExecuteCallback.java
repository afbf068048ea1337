package com.syverio.client.api.utils;

/**
 * It has a single abstract method, so it can be implemented with a lambda where the language level
 * allows.
 */
public interface IHttpExecuteCallback {
    /**
     * @param code HTTP status, or -1 when the request failed
     * @param result response body
     */
    void callback(int code, String result);
}

// Stand-in for the LINE SDK's LineApiClient (linesdk), which can't be had here.
package com.linecorp.linesdk.api;

public interface LineApiClient {
    /**
     * Returns void here, unlike the SDK's logout, which returns a LineApiResponse.
     */
    void logout();
}

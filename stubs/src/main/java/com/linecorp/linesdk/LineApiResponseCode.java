// Stand-in for the LINE SDK's LineApiResponseCode (linesdk), which can't be had here.
package com.linecorp.linesdk;

/**
 * Only three codes here. The SDK's enum also has NETWORK_ERROR, SERVER_ERROR and
 * AUTHENTICATION_AGENT_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}

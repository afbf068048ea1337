/*
 * Server reply envelope whose data holds a single channelUid string.
 */
package com.syverio.client.core.entity;

public class RequestActivationCodeResponse extends BaseResponse {
    public RequestActivationCodeData data;

    public class RequestActivationCodeData {
        public String channelUid;
    }
}

/*
 * Server reply envelope whose data payload is left untyped as Object.
 */
package com.syverio.client.core.entity;

public class XGLoginResponse extends BaseResponse {
    public Object data;
}

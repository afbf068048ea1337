/*
 * Server reply envelope; isSuccess is true only when code equals 0.
 */
package com.syverio.client.core.entity;

public class BaseResponse {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}

/*
 * Pairs a string result code with its message. Both start null and are set through the setters.
 */
package com.syverio.client.api.utils;

/**
 * Result of an activity-server request; code "0" means success.
 */
public class ResponseInfo {
    private String code;
    private String msg;

    /**
     * The code is text, so test it with equals rather than ==.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResponseInfo [code=" + code + ", msg=" + msg + "]";
    }
}

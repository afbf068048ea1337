package com.velberia.fenredor.android.eventBus;

/**
 * Result of the Facebook web login, posted by the handler of its callback link. Code 0 is success;
 * data is then the Base64 JSON of the logged-in UserInfo.
 */
public class FacebookWebLoginEvent {

    /**
     * Already an int: the link handler turns a missing or non-numeric code into
     * ErrorCode.OTHER_ERROR.
     */
    private final int code;

    /**
     * token, uid and data are taken from the link as they are, and are null when absent.
     */
    private final String token;

    private final String uid;

    private final String data;

    public FacebookWebLoginEvent(int code, String token, String uid, String data) {
        this.code = code;
        this.token = token;
        this.uid = uid;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getData() {
        return data;
    }
}

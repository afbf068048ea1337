/*
 * Immutable holder of the uid, token and first-login flag given out after a login; all three are
 * fixed in the constructor and have only getters.
 */
package com.velberia.fenredor.android.api.entity;

/**
 * The logged-in user handed to LoginCallback.onLoginSuccess.
 */
public class UserData {

    private final String uid;

    private final String token;

    private final boolean isFirstLogin;

    public UserData(String uid, String token, boolean isFirstLogin) {
        this.uid = uid;
        this.token = token;
        this.isFirstLogin = isFirstLogin;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }
}

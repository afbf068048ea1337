package com.velberia.fenredor.android.bean;

import java.util.Objects;

/**
 * A remembered email login. Equal by uid, not by account, token or time, so a new login
 * replaces the old entry, also after the account's email was changed.
 */
public class FenredorHistoryUser {

    private String account;

    private String uid;

    private String token;

    private long lastLoginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FenredorHistoryUser)) {
            return false;
        }
        FenredorHistoryUser that = (FenredorHistoryUser) o;
        // Only uid counts, so two entries with a null uid are equal.
        return Objects.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        // Must use the same field as equals, so sets and maps hold one entry per uid.
        return Objects.hash(uid);
    }
}

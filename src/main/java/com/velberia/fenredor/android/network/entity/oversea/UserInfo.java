package com.velberia.fenredor.android.network.entity.oversea;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in account as the server returns it; loginType, account and password are set on the
 * client only. Stored as JSON and passed in Bundles, so it stays Serializable.
 */
public class UserInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so adding or changing fields changes the computed one and
     * copies serialized before no longer read back.
     */
    private String uid;

    private String token;

    private String email;

    private String nickname;

    private String passportId;

    /**
     * Channel the account was created with, e.g. "mail" or "googleplay".
     */
    private String type;

    private boolean firstLogin;

    /**
     * Null when the response has no associatedAccounts key; callers must check before iterating.
     */
    private List<AssociatedAccount> associatedAccounts;

    /**
     * Never sent by the server: these three are filled in on the client after login.
     */
    private String loginType;

    private String account;

    private String password;

    /**
     * Explicit no-arg constructor, so JSON parsing can create an empty instance and fill its
     * fields.
     */
    public UserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getType() {
        return type;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public List<AssociatedAccount> getAssociatedAccounts() {
        return associatedAccounts;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

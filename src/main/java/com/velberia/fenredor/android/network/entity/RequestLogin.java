/*
 * Field holder for a verifyAccount request, filled by one of two constructors. The email form sets
 * the type, email and password; the third-party form sets the type, user id, access token and ext.
 * Fields the chosen constructor does not set stay null, and ext is the only field that can be
 * changed afterwards.
 */
package com.velberia.fenredor.android.network.entity;

/**
 * Fields of a verifyAccount request: email and password for an email login, the channel's user id,
 * access token and ext for a third-party login.
 */
public class RequestLogin {

    private String thirdPartyType;

    private String accessToken;

    private String thirdPartyUid;

    private String ext;

    private String email;

    private String password;

    /**
     * This three-string constructor is the email form and the four-string one below is the
     * third-party form, so the argument count picks which fields are set.
     */
    public RequestLogin(String thirdPartyType, String email, String password) {
        this.thirdPartyType = thirdPartyType;
        this.email = email;
        this.password = password;
    }

    public RequestLogin(String thirdPartyType, String thirdPartyUid, String accessToken, String ext) {
        this.thirdPartyType = thirdPartyType;
        this.thirdPartyUid = thirdPartyUid;
        this.accessToken = accessToken;
        this.ext = ext;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getThirdPartyUid() {
        return thirdPartyUid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * Purposes a captcha can be sent for. toString gives the string used for each one, such as
 * "bindEmail".
 */
package com.velberia.fenredor.android.presenter;

public enum SendCaptchaType {
    register("register"),
    forgotPassword("forgotPassword"),
    verifyEmail("verifyEmail"),
    modifyEmail("modifyEmail"),
    bindEmail("bindEmail");

    private final String type;

    SendCaptchaType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored string rather than name(). The two currently match, but renaming a
     * constant leaves the string unchanged.
     */
    @Override
    public String toString() {
        return type;
    }
}

/*
 * Immutable set of init settings for FenredorSDk.init, built only through the nested Builder
 * because the constructor is private. Values left unset on the Builder stay null, or false for
 * enableWebFacebook. build does no validation, so a missing app ID or callback reaches init as
 * null.
 */
package com.velberia.fenredor.android.api;

import com.velberia.fenredor.android.api.callback.InitCallback;

public class InitParam {
    private String appId;
    private String appKey;
    private String googleClientId;
    private InitCallback initCallback;
    private boolean enableWebFacebook;

    private InitParam(String appId, String appKey, String googleClientId,
                      boolean enableWebFacebook, InitCallback initCallback) {
        this.appId = appId;
        this.appKey = appKey;
        this.googleClientId = googleClientId;
        this.enableWebFacebook = enableWebFacebook;
        this.initCallback = initCallback;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    /**
     * FenredorSDk.init passes this straight to CallbackManager. It is null if the Builder never
     * set it.
     */
    public InitCallback getInitCallback() {
        return initCallback;
    }

    public boolean isEnableWebFacebook() {
        return enableWebFacebook;
    }

    /**
     * Each setter returns the same Builder for chaining. build can be called more than once, and
     * each call returns a new InitParam holding the Builder's current values.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String googleClientId;
        private InitCallback initCallback;
        private boolean enableWebFacebook;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setGoogleClientId(String googleClientId) {
            this.googleClientId = googleClientId;
            return this;
        }

        public Builder setInitCallback(InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public Builder setEnableWebFacebook(boolean enableWebFacebook) {
            this.enableWebFacebook = enableWebFacebook;
            return this;
        }

        public InitParam build() {
            return new InitParam(appId, appKey, googleClientId, enableWebFacebook, initCallback);
        }
    }
}

/*
 * Serializable record of one linked third-party account: the account's type string, whether it is
 * currently bound, and its nickname. Being Serializable lets Java serialization carry it, for
 * example between Android components.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import java.io.Serializable;

public class AssociatedAccount implements Serializable {
    private String thirdPartyType;
    /**
     * A primitive boolean, so it reads false when the value was never set.
     */
    private boolean bindStatus;
    private String nickname;

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public boolean isBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

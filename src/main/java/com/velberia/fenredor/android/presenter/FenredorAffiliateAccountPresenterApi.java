/*
 * Presenter contract for linked third-party accounts: bind or unbind a FenredorChannelType, list
 * the current links as FenredorBindInfo, and destroy for teardown.
 */
package com.velberia.fenredor.android.presenter;

import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.bean.FenredorChannelType;

import java.util.List;

public interface FenredorAffiliateAccountPresenterApi {
    void bind(FenredorChannelType channelType);

    void unbind(FenredorChannelType channelType);

    List<FenredorBindInfo> getBindInfoList();

    void destroy();
}

/*
 * Opens an agreement URL in the SDK's web activity, and does nothing when the URL is null or
 * empty.
 */
package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.fenredor.android.activity.FenredorCommonWebActivity;

public class AgreementUtils {

    public static void showAgreement(Context context, String agreementUrl) {
        if (TextUtils.isEmpty(agreementUrl)) {
            return;
        }
        FenredorCommonWebActivity.startActivity(context, agreementUrl);
    }

}

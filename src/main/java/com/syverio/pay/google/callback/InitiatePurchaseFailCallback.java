/*
 * Turns a failed purchase launch into a PayResult and reports it, along with the same PayInfo,
 * through the PayCallBack given at construction.
 */
package com.syverio.pay.google.callback;

import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;

public class InitiatePurchaseFailCallback {
    PayInfo payInfo;
    PayCallBack payCallBack;

    public InitiatePurchaseFailCallback(PayInfo payInfo, PayCallBack payCallBack) {
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
    }

    public void onInitiatePurchaseFail(int code, String error) {
        // The result carries status 2000, the error text twice, the game trade number and an empty
        // field. The int code becomes a string, so 6 becomes "6".
        PayResult payResult = new PayResult(
                2000,
                error,
                payInfo.getGameTradeNo(),
                "",
                String.valueOf(code),
                error);
        XGLog.i("[xg-google-pay] onInitiatePurchaseFail , error Msg = " + error);
        payCallBack.onPayFail(payInfo, payResult);
    }
}

/*
 * Runs the login request through the model and turns its HTTP result into one success or fail call
 * on the login view, always inside a runnable posted to the activity's UI thread. A 200 reply is
 * parsed as a base response: a success flag hands the raw body to the view, and a server error
 * passes on the server's own code and message. A non-200 code gives -1001 with a fixed
 * network-error message.
 */
package com.syverio.client.core.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.BaseResponse;
import com.syverio.client.core.model.XGLoginModel;
import com.syverio.client.core.view.IXGLoginView;

public class XGLoginPresenter {

    private XGLoginModel xgLoginModel = new XGLoginModel();

    /**
     * The callback keeps the activity and the view until the reply arrives. The activity is used
     * only to get back onto its UI thread.
     */
    public void Login(final Activity activity, String token, String userId, final IXGLoginView loginView) {
        xgLoginModel.login(token, userId, new IHttpExecuteCallback() {
            @Override
            public void callback(final int httpCode, final String responseBody) {
                // The view is touched only inside this runnable, so every view callback runs on
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XGLog.i("XGLogin data = " + responseBody);
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            // The body is parsed only when the code is 200. If it is empty or not
                            // JSON, the fail callback is called with -1001.
                            BaseResponse response = null;
                            try {
                                response = gson.fromJson(responseBody, BaseResponse.class);
                            } catch (JsonParseException e) {
                                XGLog.i("XGLogin parse error = " + e.getMessage());
                            }
                            if (response == null) {
                                loginView.onLoginFail(-1001, "网络异常");
                                return;
                            }
                            if (response.isSuccess()) {
                                loginView.onLoginSuccess(responseBody);
                            }else {
                                loginView.onLoginFail(response.code, response.msg);
                            }
                        }else{
                            loginView.onLoginFail(-1001, "网络异常");
                        }
                    }
                });
            }
        });
    }




}

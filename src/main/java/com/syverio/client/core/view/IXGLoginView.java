/*
 * Login outcome callback: success params, or error code and message.
 */
package com.syverio.client.core.view;

public interface IXGLoginView {


    public void onLoginSuccess(String loginParams);

    public void onLoginFail(int errorCode,String msg);

}

/*
 * Result of a bind request, with public fields filled directly from the reply. Codes 0–3 for
 * status are listed below, and bindType stays 0 unless a value is assigned.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

public class BindResponse extends BaseResponse {

    public String type;

    public String token;

    public String uid;

    public String toToken;

    public String toUid;

    /**
     * 0 账号未被绑定
     * 1 token匹配账号已被绑定
     * 2 token匹配并且与toToken匹配，已绑定在同一个账号
     * 3 验证码错误
     */
    public int status;

    public int bindType = 0;

    public String captchaBase64;

}

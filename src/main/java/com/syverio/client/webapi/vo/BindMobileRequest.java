/*
 * Inherits every SmsCaptchaRequest field and adds only a captcha String.
 */
package com.syverio.client.webapi.vo;

public class BindMobileRequest extends SmsCaptchaRequest {

    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}

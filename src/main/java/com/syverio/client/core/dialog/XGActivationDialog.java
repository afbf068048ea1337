/*
 * Activation-code dialog: the user types a code, which is verified against authInfo, and the
 * result goes to the listener held by XGActivationCode. show(authInfo) first shows the dialog,
 * which runs BaseDialog's setLayout and initView while the texts are still unset, then reads the
 * texts from the login params and runs initView again to apply them. A single click handler
 * dispatches the confirm, close, clear and link views by id. Texts, the link and the error message
 * all come from a JSON string fetched by reflection, and each one missing just leaves the layout's
 * default in place.
 */
package com.syverio.client.core.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.activationcode.XGVerifyActivationCodeListener;
import com.syverio.client.core.utils.RUtil;
import com.syverio.client.core.utils.ToastUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class XGActivationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed unchanged to the verification call for the entered code.
     */
    private String authInfo;
    private ImageView img_close;
    private EditText et_activation_input;
    private ImageView img_clear;
    private Button bt_active;


    private String cdkeyTitle;  //兑换码窗口的标题
    private String cdkeyDefaultTips; //兑换码窗口初始情况下描述文案
    private String cdkeyErrorTips; //兑换码验证失败的文案
    /**
     * Shows the default tip, then the error tip after a failed check, and opens cdkeyUrl when
     * clicked if a URL is set.
     */
    private TextView infoTipTV;
    private String cdkeyUrl;  //兑换码申请的链接

   public XGActivationDialog(Context context) {
        super(context, null);
    }

    /**
     * 展示激活码页面
     *
     * @param authInfo 授权信息
     */
    public void show(String authInfo) {
        // Showing first makes sure onCreate has inflated the layout, so the second initView call
        // finds the views.
        super.show();
        this.authInfo = authInfo;
        initData();
        initView();
    }

    /**
     * getString throws on a missing key, so fields before the missing one are set and the rest
     * keep their earlier values; without cdkeyErrorTips, for example, only the title and default
     * tip change.
     */
    private void initData() {

        String loginParam = getLoginParams();
        if (!TextUtils.isEmpty(loginParam)) {
            try {
                XGLog.i("XGActivationDialog: loginParma = " + loginParam);
                JSONObject json = new JSONObject(loginParam);
                cdkeyTitle = json.getString("cdkeyTitle");
                cdkeyDefaultTips = json.getString("cdkeyDefaultTips");
                cdkeyErrorTips = json.getString("cdkeyErrorTips");
                cdkeyUrl = json.getString("cdkeyUrl");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when the reflective call fails, which makes initData leave every text field
     * unchanged.
     */
    private String getLoginParams() {
        String loginParams = "";
        try {
            XGLog.i("start getLoginParams method");
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.syverio.client.api.utils.XGInfo");

            Method method = c.getMethod("getLoginParams");
            loginParams = (String) method.invoke(null);
            XGLog.i("getLoginParams success. loginParams = " + loginParams);
        } catch (Throwable ignored) {
        }
        return loginParams;
    }

    @Override
    protected void setLayout() {
        setContentView(RUtil.getLayout(context, "syverio_activation_code_dialog"));
    }

    @Override
    protected void initView() {
        et_activation_input = (EditText) findViewById(RUtil.getId(context, "et_activation_input"));
        bt_active = (Button) findViewById(RUtil.getId(context, "bt_active"));
        img_close = (ImageView) findViewById(RUtil.getId(context, "img_close"));
        img_clear = (ImageView) findViewById(RUtil.getId(context, "img_clear"));

        if (!TextUtils.isEmpty(cdkeyTitle)) {
            TextView actionBarTV;
            actionBarTV = (TextView) findViewById(RUtil.getId(context, "ks_actionbar_title"));
            actionBarTV.setText(cdkeyTitle);
        }

        infoTipTV = (TextView) findViewById(RUtil.getId(context, "tv_info_tip"));
        if (!TextUtils.isEmpty(cdkeyDefaultTips)) {
            infoTipTV.setVisibility(View.VISIBLE);
            infoTipTV.setText(cdkeyDefaultTips);
        }

        // The tip is underlined and made clickable only when a URL is configured, so the link
        // branch in onClick is only reached then.
        if (!TextUtils.isEmpty(cdkeyUrl)) {
            infoTipTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            infoTipTV.getPaint().setAntiAlias(true);
            infoTipTV.setOnClickListener(this);
        }

        // 监听输入框的输入状况
        et_activation_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的文字为空，确定按钮为灰色不可点
                if (s.length() > 0) {
                    bt_active.setEnabled(true);
                    img_clear.setVisibility(View.VISIBLE);
                } else {
                    bt_active.setEnabled(false);
                    img_clear.setVisibility(View.GONE);
                }
                //初始化提示文字和颜色
                if ((!TextUtils.isEmpty(cdkeyDefaultTips)) || (!TextUtils.isEmpty(cdkeyErrorTips))) {
                    infoTipTV.setTextColor(Color.parseColor("#99080404"));
                    infoTipTV.setText(cdkeyDefaultTips);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_close.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        bt_active.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        //确认按钮
        if (id == bt_active.getId()) {
            String cdkeyContent = et_activation_input.getText().toString();
            // Guards against an empty code even though the button is disabled while the field is
            // empty.
            if (StringUtil.isEmpty(cdkeyContent)) {
                Toast.makeText(context, RUtil.getString(context, "syverio_core_activation_new_empty_tip"), Toast.LENGTH_LONG).show();
                return;
            }
            // Success dismisses the dialog and notifies the static activation listener; failure
            // posts its UI updates through runOnUiThread, which again needs an Activity context.
            XGActivationCode.getInstance().verifyXGActivationCode(context, authInfo, cdkeyContent, new XGVerifyActivationCodeListener() {
                @Override
                public void verifyActivationCodeSuccess() {
                    dismiss();
                    XGActivationCode.getXgActivationCodeListener().ActivatedSuccess();
                }

                @Override
                public void verifyActivationCodeFail(final String errorMsg) {
                    //验证失败，需要提示错误原因
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVerifyActivationCodeFailMsg(errorMsg);
                            if (!TextUtils.isEmpty(cdkeyErrorTips)) {
                                infoTipTV.setVisibility(View.VISIBLE);
                                infoTipTV.setTextColor(Color.parseColor("#80ED5B5B"));
                                infoTipTV.setText(cdkeyErrorTips);
                            }
                        }
                    });
                }
            });
            // 点击关闭按钮
        } else if (id == img_close.getId()) {
            dismiss();
            // Closing counts as a failed activation with code 1200 and an empty message.
            XGActivationCode.getXgActivationCodeListener().ActivatedFail(1200, "");
            // 点击清空按钮
        } else if (id == img_clear.getId()) {
            // Clearing the text triggers the watcher, which disables the button and hides the
            // clear icon.
            et_activation_input.setText("");
            // 点击提示文字的url
        } else if (id == infoTipTV.getId()) {
            openBrowser(context, cdkeyUrl);
        }
    }

    /**
     * Does nothing for a null context or an empty URL; a start failure, such as no app able to
     * handle the URL, is logged instead of thrown.
     */
    public static void openBrowser(Context context, String url) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            XGLog.w("OpenBrowser failed, url = " + url);
        }
    }

    /**
     * 提示激活码验证失败信息
     */
    private void showVerifyActivationCodeFailMsg(String errorMsg) {
        // Shows the server's message as a toast; the configured error tip, if any, is shown in
        // infoTipTV separately.
        ToastUtil.showToast(context, errorMsg);

    }
}

/*
 * Keeps the SDK's channel package, data package and sdk_config.properties current by asking a
 * server for newer versions. Assets are first copied into the private "syverio-pwd" directory (the
 * packages, still encrypted) and "syverio" (the config file), then the packages are decrypted into
 * "syverio", where the decrypted copies can later be deleted again. An update check posts a signed
 * JSON body carrying AES-encrypted config and version descriptors, decrypts the reply, downloads
 * newer packages into "temp", checks their MD5, moves them into "syverio-pwd" and records their
 * names, then merges any returned settings into the properties file. MyHandler runs the check on
 * its looper when it gets POST_MESSAGE, and the callback either re-posts that message after five
 * minutes or quits the shared HandlerThread.
 */
package com.syverio.client.api.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.DownLoadFileUtils;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.MD5Util;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热更新工具类
 */
public class HotUpdate {
    /**
     * Shared static state set through the setters below; the update callback reads both to
     * reschedule a retry or stop the thread, and skips either step while the field is null.
     */
    private static MyHandler myHandler;
    private static HandlerThread handlerThread;
    public static final int POST_MESSAGE = 1;//handler 发送POST请求的标志信息
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final int POST_DELAY_TIME = 5 * 60 * 1000;
    private static final String POST_URL = "/query-update-version";
    /**
     * Matched against the "code" field of the server reply; "0" means the encrypted "data" field
     * holds update info, "5" triggers a delayed retry, any other value stops the thread.
     */
    private static final String CODE_SUCCESS = "0";
    private static final String ERR_TOKEN_OVER = "5";
    /**
     * Reported to the server inside the data descriptor and used as the data package's version
     * number when the reply gives none; stays null until setDataVersion is called.
     */
    private static String dataVersion;
    private static final String DEFAULT_KEY = "YOUR_AES_KEY_HERE";

    /**
     * 对从assets中拷贝的文件解密，
     *
     * @param context
     */
    public static void deCryptPwdDir(Context context) {
        // The file names come from the ones stored by copyFileFromAsserts (or by a finished
        // update), so the copy has to run before this method.
        String name = XGHelpUtils.getAppName(context, "channel");
        String data = XGHelpUtils.getAppName(context, "data");
        try {
            // Each package is decrypted from its encrypted copy in "syverio-pwd" to a file of the
            // same name in "syverio"; both calls share one try, so if the channel file fails the
            // data file is not decrypted either.
            AesUtil.decryptFile(DEFAULT_KEY, XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath() + File.separator + name,
                    XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath() + File.separator + name);
            AesUtil.decryptFile(DEFAULT_KEY, XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath() + File.separator + data,
                    XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath() + File.separator + data);
        } catch (Exception e) {
            e.printStackTrace();
            XGLog.e("exception is",e);
        }
    }

    /**
     * 删除解密后的文件
     *
     * @param context
     */
    public static void deleteSyverioFile(Context context) {
        String name = XGHelpUtils.getAppName(context, "channel");
        String data = XGHelpUtils.getAppName(context, "data");
        // Only the decrypted copies in "syverio" are removed; the encrypted ones in "syverio-pwd"
        // stay, so deCryptPwdDir can rebuild these files later.
        File channelPath = XGHelpUtils.getXGFile(context, "syverio", name);
        if (channelPath.exists()) {
            channelPath.delete();
        }
        File dataPath = XGHelpUtils.getXGFile(context, "syverio", data);
        if (dataPath.exists()) {
            dataPath.delete();
        }
    }

    /**
     * 将channel、data及配置文件从assets拷贝到私有目录
     *
     * @param context context
     */
    public static void copyFileFromAsserts(Context context) {
        try {
            // Lists the top level of the APK's assets; each entry goes through the checks below in
            // order, so one asset takes at most one branch.
            String[] str = context.getAssets().list("");
            int len = str.length;
            for (int i = 0; i < len; i++) {
                String fileName = str[i];
                if (XGHelpUtils.isExitFile(fileName, "channel")) {
                    // The asset's name is stored as the current channel name before copying, which
                    // is how deCryptPwdDir and the update code find this file later.
                    XGHelpUtils.saveAppName(context, "channel", fileName);
                    SDKFactory.copyFromAssets(context, fileName, XGHelpUtils.getXGFile(context, "syverio-pwd", fileName));
                } else if (XGHelpUtils.isExitFile(fileName, "data")) {
                    XGHelpUtils.saveAppName(context, "data", fileName);
                    SDKFactory.copyFromAssets(context, fileName, XGHelpUtils.getXGFile(context, "syverio-pwd", fileName));
                } else if (XGHelpUtils.isExitFile(fileName, "sdk_config.properties")) {
                    // The config file is copied straight into "syverio" without encryption because
                    // saveConfigFileValue reads and rewrites it there as plain properties.
                    SDKFactory.copyFromAssets(context, fileName, XGHelpUtils.getXGFile(context, "syverio", fileName));
                }
            }
        } catch (IOException e) {
            XGLog.e("can not list assets dir",e);
        }
    }

    /**
     * 获取需要提交的properties值，AES加密
     *
     * @param context
     * @return
     */
    public static String getProperConfigAES(Context context) {
        // Builds a snapshot of the current config values, serialises it and encrypts it with the
        // app key; any failure is logged and null is returned, which then becomes the value of the
        // "properties" request parameter.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("XgPlanId", XGInfo.getXGPlanId());
            jsonObject.put("payappkey",  XGInfo.getXGAppKey());
            jsonObject.put("XgAuthUrl", XGInfo.getXGAuthUrl());
            jsonObject.put("sdkVersion", XGInfo.getValue("sdkVersion"));
            jsonObject.put("XgBuildNumber",XGInfo.getXGBuildNumber());
            // Falls back to "1" when the config holds no orientation value.
            jsonObject.put("XgOrientation", XGInfo.getValue("XgOrientation", "1"));
            jsonObject.put("cpid", XGInfo.getValue("cpid"));
            jsonObject.put("XgAppKey", XGInfo.getValue("XgAppKey"));
            jsonObject.put("XgDataUrl", XGInfo.getValue("XgDataUrl"));//data的url
            jsonObject.put("XgRechargeUrl", XGInfo.getValue("XgRechargeUrl"));
            jsonObject.put("XgPortalUrl", XGInfo.getValue("XgPortalUrl"));
            jsonObject.put("XgAppId", XGInfo.getXGAppId());
            String value = AesUtil.encrypt(jsonObject.toString(), XGInfo.getXGAppKey());
            return value;

        } catch (JSONException e) {
            XGLog.e("json exception is",e);
        } catch (Exception e) {
            XGLog.e("exception is",e);
        }
        return null;
    }

    /**
     * @param context context
     * @return Encryption
     */
    public static String getAESChannelVersion(Context context) {
        // The descriptor combines the SDK version, the build number read from the bundled assets,
        // the build number currently in use and the MD5 of the decrypted channel file in
        // "syverio", letting the server compare the installed package with what it offers.
        String channelAppName = XGHelpUtils.getAppName(context, "channel");
        File ap = XGHelpUtils.getXGFile(context, "syverio", channelAppName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkVersion", XGInfo.getValue("sdkVersion"));
            jsonObject.put("orginalBuilderNumber", XGInfo.loadFromAssertGetBuildNumber(context));
            jsonObject.put("buildNumber", XGInfo.getXGBuildNumber());
            jsonObject.put("fileMd5", MD5Util.md5(ap));
        } catch (JSONException e) {
            XGLog.e("The aesChannelVersion Json exception is",e);
        }
        String aes = null;
        try {
            aes = AesUtil.encrypt(jsonObject.toString(), XGInfo.getXGAppKey());
        } catch (Exception e1) {
            XGLog.e("The aesChannelVersion exception is",e1);
        }

        return aes;

    }


    /**
     * 获取data的AES值
     *
     * @param context
     * @return
     */
    public static String getAESDataVersion(Context context) {
        // Same scheme as the channel descriptor but with only the stored data version, which may
        // be null, and the MD5 of the decrypted data file.
        String dataAppName = XGHelpUtils.getAppName(context, "data");
        File ap = XGHelpUtils.getXGFile(context, "syverio", dataAppName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", getDataVersion());
            jsonObject.put("fileMd5", MD5Util.md5(ap));
        } catch (JSONException e) {
            XGLog.e("jsonException is",e);
        }
        String aes = null;
        try {
            aes = AesUtil.encrypt(jsonObject.toString(), XGInfo.getXGAppKey());
        } catch (Exception e) {
            XGLog.e("exception is",e);
        }
        return aes;
    }

    /**
     * httpPost请求，解析结果，更新本地文件
     *
     * @param context
     */
    public static void httpPostParse(final Context context) {
        // The body is built on the calling thread, which for MyHandler is the looper the handler
        // was given; the network result arrives in the callback below.
        String body = sendPostBodyMessage(context);
        HttpUtils.executeHttpPost(XGInfo.getXGAuthUrl() + POST_URL, body, true, new IHttpExecuteCallback() {
            @Override
            public void callback(int code, String result) {
                // Any non-200 status skips parsing and falls through to quitting the handler
                // thread at the end.
                if (code == 200) {
                    String updateCode;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        updateCode = jsonObject.getString("code");
                        if (CODE_SUCCESS.equals(updateCode)) {

                            String body = jsonObject.getString("data");
                            String decos = null;
                            JSONObject decJson = null;
                            try {
                                // The "data" field is AES ciphertext under the app key; a
                                // decryption or parse failure leaves decJson null, and the thrown
                                // JSONException sends control to the outer catch, after which the
                                // thread is quit.
                                decos = AesUtil.decrypt(body, XGInfo.getXGAppKey());
                                decJson = new JSONObject(decos.toString());
                            } catch (Exception e1) {
                                XGLog.e("exception is",e1);
                            }
                            if (decJson == null) {
                                throw new JSONException("invalid update data");
                            }

                            UpdateFileObject channelUpdate = null, dataUpdate = null;
                            // Stays true when no channel download is offered, so the server's
                            // build number is written to the config; it turns false only while a
                            // download is pending and back to true only after the file passes the
                            // MD5 check and is installed.
                            boolean channelReady = true;
                            channelUpdate = new UpdateFileObject().parseJsonObject(decJson, "channelVersion", "fileMd5", "fileUrl", "buildNumber");
                            dataUpdate = new UpdateFileObject().parseJsonObject(decJson, "dataVersion", "fileMd5", "fileUrl", "version");
                            // Without a server number the current build number is used, so the
                            // file name and the config value below are never built from null.
                            if (channelUpdate.getNumber() == null) {
                                channelUpdate.setNumber(XGInfo.getXGBuildNumber());
                            }
                            if (channelUpdate.getUrl() != null && !"".equals(channelUpdate.getUrl())) {
                                String channelName = null;
                                channelReady = false;
                                try {
                                    // For example, build number "12" gives
                                    // "syverio-channel-12.apk", downloaded into the "temp"
                                    // directory.
                                    channelName = new StringBuilder().append("syverio-channel-").append(channelUpdate.getNumber()).append(".apk").toString();
                                    DownLoadFileUtils.downLoadFromUrl(channelUpdate.getUrl(), channelName, XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
                                    File filesPath = new File(XGHelpUtils.getXGDir(context, "temp"), channelName);
                                    if (filesPath.exists()) {
                                        //校验下载的apk与服务器的md5值是否一致
                                        String md5Value = MD5Util.md5(filesPath);
                                        // A missing server MD5 rejects the download, and the
                                        // comparison ignores letter case.
                                        if (channelUpdate.getMd5() != null && channelUpdate.getMd5().equalsIgnoreCase(md5Value)) {
                                            String srcName = XGHelpUtils.getAppName(context, "channel");
                                            // The old encrypted package is deleted and the new one
                                            // is copied into "syverio-pwd" under its new name;
                                            // saving that name makes later decryption and
                                            // descriptors use the new file.
                                            File oldVersionPath = new File(XGHelpUtils.getXGDir(context, "syverio-pwd"), srcName);
                                            if (oldVersionPath.exists()) {
                                                oldVersionPath.delete();
                                            }
                                            XGHelpUtils.copyFile(XGHelpUtils.getXGDir(context, "temp") + File.separator + channelName,
                                                    XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + channelName);
                                            XGHelpUtils.saveAppName(context, "channel", channelName);
                                            channelReady = true;
                                        }
                                        // The temporary download is removed whether or not its MD5
                                        // matched.
                                        filesPath.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    XGLog.e("exception is",e);
                                }
                            }
                            if (dataUpdate.getNumber() == null) {
                                // Falls back to the stored data version, which itself may still be
                                // null.
                                dataUpdate.setNumber(getDataVersion());
                            }
                            if (dataUpdate.getUrl() != null && !"".equals(dataUpdate.getUrl())) {
                                String dataName;
                                try {
                                    dataName = new StringBuilder().append("syverio-data-").append(dataUpdate.getNumber()).append(".apk").toString();
                                    DownLoadFileUtils.downLoadFromUrl(dataUpdate.getUrl(), dataName, XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
                                    File dataPath = new File(XGHelpUtils.getXGDir(context, "temp"), dataName);
                                    if (dataPath.exists()) {
                                        String md5Value = MD5Util.md5(dataPath);
                                        // A null server MD5 makes this comparison false, so the
                                        // file is rejected.
                                        if (md5Value.equalsIgnoreCase(dataUpdate.getMd5())) {
                                            String srcName = XGHelpUtils.getAppName(context, "data");
                                            File oldDataVersionPath = new File(XGHelpUtils.getXGDir(context, "syverio-pwd"), srcName);
                                            if (oldDataVersionPath.exists()) {
                                                oldDataVersionPath.delete();
                                            }
                                            XGHelpUtils.copyFile(XGHelpUtils.getXGDir(context, "temp") + File.separator + dataName, XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + dataName);
                                            // Unlike the channel path, no flag tracks the result,
                                            // so a failed data update does not change which build
                                            // number is written to the config.
                                            XGHelpUtils.saveAppName(context, "data", dataName);
                                        }
                                        dataPath.delete();
                                    }

                                } catch (Exception e) {
                                    XGLog.e("exception is",e);
                                }
                            }
                            // The "sdkconfig" object is optional; without it the properties file
                            // is left untouched.
                            JSONObject configJson = decJson.optJSONObject("sdkconfig");
                            if (channelUpdate.getNumber() != null&&configJson != null) {
                                // If the channel download failed, the current build number is
                                // written instead of the new one, e.g. server build "12" and
                                // current "11" keeps XgBuildNumber at "11".
                                saveConfigFileValue(context, configJson, channelReady ? channelUpdate.getNumber() : XGInfo.getXGBuildNumber());
                            }
                        } else if (ERR_TOKEN_OVER.equals(updateCode)) {
                            if (getHandler() != null) {
                                // The retry goes to the same handler after 300000 ms, and the
                                // return skips the quit below so its looper is still running when
                                // the delayed message is due.
                                myHandler.sendEmptyMessageDelayed(POST_MESSAGE, POST_DELAY_TIME);
                            }
                            return;
                        } else //quit the HandleThread
                        if (getHandlerThread() != null) {
                            getHandlerThread().quit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        XGLog.e("exception is",e);
                    }
                }
                // Reached after a success, a non-200 status, an unrecognised code or a caught
                // JSONException; only the retry branch avoids it.
                if (getHandlerThread() != null) {
                    getHandlerThread().quit();
                }
            }
        });
    }

    /**
     * 保存更新，更新BuilderNumber
     *
     * @param configJson
     * @param number
     */
    private static void saveConfigFileValue(Context context, JSONObject configJson, String number) {
        // Without a context or settings nothing is read or written.
        if (context == null || configJson == null) {
            return;
        }
        Properties prop = new Properties();
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The existing file is loaded first so keys the server does not send keep their
            // current values when the file is rewritten.
            inputStream = new FileInputStream(context.getDir("syverio", Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + "sdk_config.properties");
            prop.load(inputStream);
            inputStream.close();
            Iterator<?> iterator = configJson.keys();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                String key = obj.toString();
                String value;
                try {
                    value = configJson.getString(key);
                    if (value == null) {
                        continue;
                    }
                    // The server's own XgBuildNumber is replaced by the number chosen by the
                    // caller, which reflects whether the channel package was actually installed.
                    if ("XgBuildNumber".equals(key)) {
                        prop.setProperty(key, number);
                    } else {
                        prop.setProperty(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole property set is written back over the file, with the comment below as its
            // header line.
            outputStream = new FileOutputStream(context.getDir("syverio", Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + "sdk_config.properties");
            prop.store(outputStream, "save revise the sdk_config.properties");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 构造post请求体
     */
    public static String sendPostBodyMessage(Context context) {
        // With no context no body is built and null is returned, which is then posted as the body.
        if (context == null) {
            return null;
        }
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The parameters are kept in insertion order in a list because the signature is computed
        // over this list before it is turned into JSON.
        XGHelpUtils.addParam(params, "type", "query-update-version");
        XGHelpUtils.addParam(params, "xgVersion", XGInfo.getXGVersion());
        XGHelpUtils.addParam(params, "xgAppId", XGInfo.getXGAppId());
        XGHelpUtils.addParam(params, "channelId", XGInfo.getChannelId());
        XGHelpUtils.addParam(params, "planId", XGInfo.getXGPlanId());
        XGHelpUtils.addParam(params, "deviceId", XGInfo.getXGDeviceId());
        XGHelpUtils.addParam(params, "deviceModel", Build.MODEL);//设备型号
        XGHelpUtils.addParam(params, "osType", "Android");
        XGHelpUtils.addParam(params, "osVersion", XGHelpUtils.getAndroidSDKVersion());
        // The three encrypted values can be null when encryption fails.
        XGHelpUtils.addParam(params, "properties", getProperConfigAES(context));
        XGHelpUtils.addParam(params, "channelVersion", getAESChannelVersion(context));
        XGHelpUtils.addParam(params, "dataVersion", getAESDataVersion(context));
        JSONObject json = null;
        String sign;
        try {
            // The signature covers every parameter above; the same pairs are then copied into the
            // JSON object and "sign" is added last.
            sign = XGHelpUtils.getSign(params);
            json = new JSONObject();
            for (NameValuePair nvp : params) {
                json.put(nvp.getName(), nvp.getValue());
            }
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * Read when building the data descriptor and as the fallback data version in the update reply.
     */
    public static String getDataVersion() {

        return dataVersion;
    }


    public static void setDataVersion(String version) {
        dataVersion = version;
    }

    /**
     * The callback checks this getter for null but then posts through the field directly.
     */
    public static MyHandler getHandler() {
        return myHandler;
    }

    public static void setHandler(MyHandler myHandler) {
        HotUpdate.myHandler = myHandler;
    }

    public static HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public static void setHandlerThread(HandlerThread handlerThread) {
        HotUpdate.handlerThread = handlerThread;
    }

    /**
     * 发送http 请求的handler
     */
    public static class MyHandler extends Handler {
        /**
         * Kept so each POST_MESSAGE can start a request with the same context.
         */
        private Context mContext;

        public MyHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only POST_MESSAGE starts a request, on this handler's looper; any other message is
            // ignored.
            if (msg.what == POST_MESSAGE) {
                XGLog.d("send http request");
                httpPostParse(mContext);
            }
        }
    }
}

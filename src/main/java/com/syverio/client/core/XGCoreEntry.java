/*
 * Groups client helpers that work from an Activity and the config JSON stored under
 * "syverio_config_key" in shared preferences. The QQ group flow takes a key and group id from the
 * caller's custom JSON or, failing that, from the stored config's "qqGroup" object. It opens the
 * group through a deep link and, only if that launch succeeds, posts a signed join report to the
 * auth server. It also saves a picture into the DCIM/fenredor album, reads the configured download
 * URL, and reports which optional modules are present on the classpath.
 */
package com.syverio.client.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.RUtils;
import com.syverio.client.api.utils.ToastUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.core.utils.HttpHelpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XGCoreEntry {

    public static final String SYVERIO_CORE_VERSION = "1.0.4";
    private static volatile XGCoreEntry messageSender;
    /**
     * Shared by every report; the pattern gives a 14-digit local time stamp, from year down to
     * seconds, with no separators.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.US);
    /**
     * Double-checked locking; the volatile field makes sure a second thread never sees a
     * half-built instance.
     */
    public static XGCoreEntry getInstance() {
        if (messageSender == null) {
            synchronized (XGCoreEntry.class) {
                if (messageSender == null) {
                    messageSender = new XGCoreEntry();
                }
            }
        }
        return messageSender;
    }
    /**
     * Key lookup order: the "key" field of customParams, then qqGroup.key in the stored config.
     */
    public boolean joinQQGroup(Activity activity, String customParams){

        //1.先获取key
        XGLog.d("XGCoreEntry joinQQGroup customParams : " + customParams);
        // Any parse failure or missing "key" comes back as "", so both a null and a malformed
        // customParams fall through to the stored config.
        String qqKey = getQQKeyFromParams(customParams);
        if(TextUtils.isEmpty(qqKey)){
            // The config key may also be empty; doJoinQQGroup then returns false without opening
            // anything.
            return doJoinQQGroup(activity, getQQKeyFromConfig(activity), customParams);
        }else {
            return doJoinQQGroup(activity, qqKey, customParams);
        }
    }

    private boolean doJoinQQGroup(Activity activity, String qqKey, String customParams){
        //2.判空
        if(TextUtils.isEmpty(qqKey)){
            XGLog.i("qq key is empty");
            return  false;
        }

        //3.跳转到qq
        boolean joinSuccess;
        Intent intent = new Intent();
        // The key is appended raw as the final "k" value of the encoded inner URL, so it must
        // already be safe for a URL.
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                        + qqKey));
        // startActivity throws when no installed app handles the mqqopensdkapi scheme; the catch
        // turns that into a toast and a false result.
        try {
            activity.startActivity(intent);
            joinSuccess = true;
        } catch (Exception e) {
            joinSuccess = false;
            ToastUtil.showNormalToast(activity, "未安装手机QQ或安装的版本不支持");
        }
        // The report only runs after a successful launch. It runs asynchronously and swallows its
        // own errors, so it never changes the true result.
        if(joinSuccess){
            //4.上传qq 群已加入
            reportJoinQQGroup(activity, customParams);
            return true;
        }else {
            return false;
        }
    }
    public String getAppDownloadUrl(Activity activity){
        XGLog.i("XGCoreEntry start getAppDownloadUrl");
        // This is the same preference key the QQ config lookups read.
        String strConfig = XGSharePreferenceUtils.getInstance(activity).getStringValue("syverio_config_key");
        if(TextUtils.isEmpty(strConfig)){
            return "";
        }else {
            XGLog.d("getAppDownloadUrl config = " +strConfig);
            try {
                JSONObject jsonObject = new JSONObject(strConfig);
                // optString returns "" when "appDownLoadUrl" is absent, so callers get "" both for
                // no config and for a config without the field.
                return jsonObject.optString("appDownLoadUrl");
            }catch (Throwable e){
                return  "";
            }

        }
    }
    private void reportJoinQQGroup(final Activity activity, String customParams){//必填---上传到服务器
        try{
            // The group id follows the same order as the key: customParams "group" first, then
            // qqGroup.group in the stored config.
            String groupId = getQQGroupIdFromParams(customParams);
            if(TextUtils.isEmpty(groupId)){
                groupId = getQQGroupIdFromConfig(activity);

            }
            XGLog.i("qq group id is:" + groupId);
            XGLog.i(" start reportJoinQQGroup");
            LinkedList<NameValuePair> params = new LinkedList<>();
            XGHelpUtils.addParam(params, "xgAppId", XGInfo.getXGAppId());
            XGHelpUtils.addParam(params, "channelId", XGInfo.getChannelId());
            XGHelpUtils.addParam(params, "planId", XGInfo.getXGPlanId());
            XGHelpUtils.addParam(params, "ts", SIMPLE_DATE_FORMAT.format(new Date()));
            XGHelpUtils.addParam(params, "groupId", groupId);
            XGHelpUtils.addParam(params, "deviceId", XGInfo.getXGDeviceId());
            XGHelpUtils.addParam(params, "uid", AuthService.getUid());
            // The sign is computed over the entries already in the list, so it must stay the last
            // param added; anything appended after it would be sent unsigned.
            XGHelpUtils.addParam(params, "sign", XGHelpUtils.getSign(params));

            String url = XGInfo.getXGAuthUrl() + "/qq/group/join";
            // The callback only logs the status code and body; a failed post is neither retried
            // nor reported to the caller.
            HttpUtils.executeHttpPost(
                    url,
                    HttpHelpUtils.params2Json(params),
                    true,
                    new IHttpExecuteCallback() {
                        @Override
                        public void callback(int result, String data) {
                            XGLog.i("reportJoinQQGroup result. code = " + result + " data = " + data);
                        }
                    });
            XGLog.i("reportJoinQQGroup url = " + url);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    private String getQQKeyFromParams(String customParams){
        XGLog.i("getQQKeyFromParams params : " + customParams);
        try {
            JSONObject jsonObject = new JSONObject(customParams);
            // getString throws when "key" is absent, and the JSONObject constructor throws on null
            // or empty text; the Throwable catch maps every such case to "".
            return jsonObject.getString("key");
        }catch (Throwable e){
            return  "";
        }
    }
    private String getQQGroupIdFromParams(String customParams){
        XGLog.i("getQQGroupIdFromParams params : " + customParams);
        try {
            JSONObject jsonObject = new JSONObject(customParams);
            return jsonObject.getString("group");
        }catch (Throwable e){
            return  "";
        }
    }
    private String getQQKeyFromConfig(Activity activity){
        XGLog.i("getQQKeyFromConfig");
        String strConfig = XGSharePreferenceUtils.getInstance(activity).getStringValue("syverio_config_key");
        if(TextUtils.isEmpty(strConfig)){
            return "";
        }else {
            try {
                XGLog.d("getQQKey config = " +strConfig);
                JSONObject jsonObject = new JSONObject(strConfig);
                // getJSONObject throws if "qqGroup" is missing or not an object, which also ends
                // in "".
                jsonObject = jsonObject.getJSONObject("qqGroup");
                return jsonObject.getString("key");
            }catch (Throwable e){
                return  "";
            }

        }
    }
    private String getQQGroupIdFromConfig(Activity activity){
        XGLog.i("getQQGroupIdFromConfig");
        String strConfig = XGSharePreferenceUtils.getInstance(activity).getStringValue("syverio_config_key");
        if(TextUtils.isEmpty(strConfig)){
            return "";
        }else {
            try {
                XGLog.d("getQQKey config = " +strConfig);
                JSONObject jsonObject = new JSONObject(strConfig);
                jsonObject = jsonObject.getJSONObject("qqGroup");
                // The same lookup as getQQKeyFromConfig, but it reads the "group" field.
                return jsonObject.getString("group");
            }catch (Throwable e){
                return  "";
            }
        }
    }

    /**
     * Copies the file into DCIM/fenredor as a timestamp-named .jpg, e.g. 1700000000000.jpg. Any
     * failure shows the failure toast instead of throwing.
     */
    public void savePictureToAlbum(Activity activity, String filePath) {
        XGLog.i("call XGCoreEntry.savePictureToAlbum(). picturePath = " + filePath);
        try {
            // The name is the current epoch milliseconds, so two saves within the same millisecond
            // would get the same name.
            String pictureName = System.currentTimeMillis() + ".jpg";
            // Below Android 10 the file is written straight to shared storage; from 10 on,
            // MediaStore creates the file and hands back a stream.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // On Android 6 to 9 storage write is a runtime permission, so a denial stops
                    // the save with its own toast. Below 6 it is granted at install.
                    if (activity.checkSelfPermission(permissions[0]) !=
                            PackageManager.PERMISSION_GRANTED) {
                        XGLog.i("savePictureToAlbum failed for permission.");
                        ToastUtil.showToast(activity, RUtils.getString(activity, "syverio_core_save_picture_to_album_fail_for_permission"));
                        return;
                    }
                }

                //小于安卓10
                String albumPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + Environment.DIRECTORY_DCIM
                        + File.separator + "fenredor";
                File file = new File(albumPath, pictureName);

                // mkdirs creates the whole DCIM/fenredor chain when it is missing.
                File appDir = new File(albumPath);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                FileInputStream inputStream = new FileInputStream(filePath);
                FileOutputStream outputStream = new FileOutputStream(file);
                // copy closes both streams itself, including on failure.
                copy(inputStream, outputStream);

                ContentValues contentValues = new ContentValues();
                // The DATA column points MediaStore at the file already written, so the gallery
                // can list it.
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // The broadcast asks the media scanner to index the new entry.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                activity.sendBroadcast(intent);
                ToastUtil.showToast(activity, RUtils.getString(activity, "syverio_core_save_picture_to_album_success"));
                XGLog.i("call XGCoreEntry.savePictureToAlbum() success below Build.VERSION_CODES.Q.");
            } else {
                //安卓10及以上
                // 其次把文件插入到系统图库(安卓10需要使用下边的方式)
                File file = new File(filePath.trim());
                // No permission check is made on this path, because MediaStore creates the file
                // under RELATIVE_PATH itself. The MIME type is image/jpeg whatever the source
                // bytes are.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, pictureName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "fenredor");

                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                ContentResolver resolver = activity.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // The stream writes into the row that insert just created. A failure here or in
                // insert reaches the outer catch, which shows the failure toast.
                OutputStream os = resolver.openOutputStream(uri);
                copy(inputStream, os);
                ToastUtil.showToast(activity, RUtils.getString(activity, "syverio_core_save_picture_to_album_success"));
                XGLog.i("call XGCoreEntry.savePictureToAlbum() success above Build.VERSION_CODES.Q.");
            }


        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, RUtils.getString(activity, "syverio_core_save_picture_to_album_fail"));
            XGLog.i("call XGCoreEntry.savePictureToAlbum() failed. msg = " + e.getMessage());
        }

    }

    /**
     * Copies in 16 KiB chunks (16384 bytes), then flushes. The finally block closes out, then in,
     * and only logs errors raised while closing.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] bytes = new byte[1024 * 16];
            // A null out returns before any read, but the finally block still closes in.
            if (out == null) {
                return;
            }
            int read = 0;
            // read returns -1 only at end of stream; each pass writes exactly the bytes read,
            // which may be fewer than 16384.
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            out.flush();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks whether each optional module is present by loading one class from it. A missing class
     * sets that module's flag to false, so the JSON always holds all five boolean keys.
     */
    public String getOperationToolInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try{
            Class.forName("com.syverio.android.scan.activity.ScanRequestActivity");
            jsonObject.put("qrcode", true);
        }catch (ClassNotFoundException e){
            jsonObject.put("qrcode", false);
        }
        try{
            Class.forName("com.syverio.xgshare.client.XGShareFactory");
            jsonObject.put("share", true);
        }catch (ClassNotFoundException e){
            jsonObject.put("share", false);
        }
        try{
            Class.forName("com.syverio.message.impl.MessageApplicationHandler");
            jsonObject.put("TPNS", true);
        }catch (ClassNotFoundException e){
            jsonObject.put("TPNS", false);
        }
        try{
            Class.forName("com.syverio.firebase.analytics.XGFirebaseAnalytics");
            jsonObject.put("firebase", true);
        }catch (ClassNotFoundException e){
            jsonObject.put("firebase", false);
        }
        try{
            Class.forName("com.syverio.adjust.XGAdjust");
            jsonObject.put("adjust", true);
        }catch (ClassNotFoundException e){
            jsonObject.put("adjust", false);
        }

        // Example result when only the share module is present:
        // {"qrcode":false,"share":true,"TPNS":false,"firebase":false,"adjust":false}.
        return jsonObject.toString();
    }
}

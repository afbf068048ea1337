/*
 * Static helpers for trace events: a readable Android version string, the uid pulled from a
 * Base64-encoded JSON auth string, and a form-encoded body built from a JSON object. Each helper
 * works only on its arguments and keeps no state between calls.
 */
package com.fenredor.data.client.whalesdk.impl.trace;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XGTraceUtils {
    // android OS 系统版本 (直接用 String ，非int， 方便对 Build.VERSION.SDK_INT 新的过滤)
    public static String getAndroidOSVersion() {
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
                return "5.0";
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return "5.1";
            case Build.VERSION_CODES.M:
                return "6.0";
            case Build.VERSION_CODES.N:
                return "7.0";
            case Build.VERSION_CODES.N_MR1:
                return "7.1.1";
            case Build.VERSION_CODES.O:
                return "8.0";
            case Build.VERSION_CODES.O_MR1:
                return "8.1";
            case Build.VERSION_CODES.P:
                return "9.0";
            case Build.VERSION_CODES.Q:
                return "10.0";
            case Build.VERSION_CODES.R:
                return "11.0";
            case Build.VERSION_CODES.S:
                return "12.0";
            default:
                // API levels outside the listed cases fall back to the raw number; for example,
                // level 33 gives "33" and level 19 gives "19".
                return String.valueOf(Build.VERSION.SDK_INT);
        }
    }

    // 获取参数中的 uid
    public static String getUidByAuthInfo(String authInfoStr){
        // 将 authInfoStr 进行 base64 解码
        byte[] decodedBytes;
        try {
            // A null authInfoStr throws here and again in the retry, so decodedBytes ends up null
            // and the result is an empty uid.
            decodedBytes = Base64.decode(authInfoStr.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            try {
                // 有时候 base64 字符串中的 + 被转成了空格，这里还原后重新解码
                String fixedStr = authInfoStr.replace(' ', '+');
                decodedBytes = Base64.decode(fixedStr.getBytes(), Base64.DEFAULT);
            } catch (Exception e2) {
                decodedBytes = null;
                // The logged exception is the first decode failure, not the retry's.
                Log.e("syverio", "[XGTrace] The string base64-decode failed.", e);
            }
        }

        if (decodedBytes == null) {
            return "";
        }

        try {
            // 解析 uid
            JSONObject authInfoObject = new JSONObject(new String(decodedBytes));
            String uid = authInfoObject.getString("uid");

            return uid;
        }catch (JSONException e){
            Log.e("syverio", "[XGTrace] get uid by authInfoObject failed." , e);
        }

        return "" ;
    }

    // 将所有的 json 字段改成 key=value& 的形式
    public static String getPostParamsByJson(JSONObject jsonObject) throws Exception{
        Iterator<String> iterator = jsonObject.keys();

        StringBuilder paramsBuilder = new StringBuilder();
        int index = 0;
        while (iterator.hasNext()) {
            String curParamKey = iterator.next();

            if(index > 0){
                paramsBuilder.append("&");
            }
            if(null != jsonObject.get(curParamKey)){
                // Values go through the one-argument URLEncoder.encode with the platform charset,
                // so a space becomes +, while keys are written as they are. Example: {"a":"x
                // y","b":1} gives a=x+y&b=1, with pairs in keys() order.
                String encodeValue = URLEncoder.encode(jsonObject.getString(curParamKey));
                paramsBuilder.append(String.format("%s=%s", curParamKey, encodeValue));
            }
            index++;
        }
        return paramsBuilder.toString();
    }

    public static String getAndoridId(Context context){
        return "";
    }
}

/*
 * Collects request parameters as strings and serialises them into a signed payload. The signature
 * is an HMAC-SHA1, keyed with the app key, over the keys sorted alphabetically and joined as
 * "k=v&k=v". getRequestBody and getQueryMap first add the shared device and app parameters, then
 * attach that signature as "sign".
 */
package com.velberia.fenredor.android.utils;

import android.util.Log;

import com.velberia.fenredor.android.manager.common.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

  /**
   * Insertion order is kept, but every output path sorts the keys itself, so order of put calls
   * does not affect the sign.
   */
  private LinkedHashMap<String, String> paramsMap;

  public RequestParams() {
    paramsMap = new LinkedHashMap<>();
  }

  public void put(String key, Object value) {
    // Non-String values are stored as their String.valueOf text, so a null held in an Object-typed
    // variable is stored as "null".
    paramsMap.put(key, String.valueOf(value));
  }

  public void put(String key, String value) {
    // Null or empty strings are skipped, leaving any earlier value for that key in place.
    if (value == null || value.isEmpty()) {
      return;
    }
    paramsMap.put(key, value);
  }

  public String getRequestParams() {

    ArrayList<String> keys = new ArrayList<>();
    keys.addAll(paramsMap.keySet());
    Collections.sort(keys);
    StringBuffer sb = new StringBuffer();
    for (String key : keys) {
      // For example {b=2, a=1} produces "&a=1&b=2", and the leading "&" is dropped below. An empty
      // map makes substring(1) throw.
      sb.append("&").append(key).append("=").append(paramsMap.get(key));
    }
    return sb.substring(1);
  }

  public String getSign() {
    String requestParams = getRequestParams();
    Log.i("RequestParams.getSign: ", requestParams);
    String sign = "";
    try {
      // Returns "" if signing fails, after printing the error.
      sign = SHA1Util.HmacSHA1EncryptByte(requestParams, DataManager.getInstance().getAppKey());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sign;
  }

  public String getRequestBody() {

    // Common parameters are added into the map itself, so a repeated call overwrites them with
    // fresh values, including ts.
    addCommonParams();
    ArrayList<String> keys = new ArrayList<>();
    keys.addAll(paramsMap.keySet());
    Collections.sort(keys);
    JSONObject requestBody = new JSONObject();
    try {
      for (String key : keys) {
        requestBody.put(key, paramsMap.get(key));
      }
      // The sign is computed before "sign" is written, so it covers every other field of the body.
      requestBody.put("sign", getSign());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestBody.toString();
  }

  public Map<String,String> getQueryMap() {
    addCommonParams();
    // Because put(String) skips empty values, a failed signature leaves no "sign" entry. The
    // returned map is this object's own map.
    put("sign", getSign());
    return paramsMap;
  }

  /**
   * Unlike getRequestBody, no common parameters are added here, and the sign comes from
   * getMarSign.
   */
  public String getMarRequestBody() {
    ArrayList<String> keys = new ArrayList<>();
    keys.addAll(paramsMap.keySet());
    Collections.sort(keys);
    JSONObject requestBody = new JSONObject();
    try {
      for (String key : keys) {
        requestBody.put(key, paramsMap.get(key));
      }
      requestBody.put("sign", getMarSign());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestBody.toString();
  }

  public void addCommonParams(){
    put("appId", DataManager.getInstance().getAppId());
    put("deviceId", DataManager.getInstance().getDeviceId());
    put("identifier", DataManager.getInstance().getUUID()); // 设备uuid
    put("version", DataManager.getInstance().getVersion());
    put("language", DataManager.getInstance().getLangSetting());
    // ts is a long, so it takes the Object overload and is always written.
    put("ts", System.currentTimeMillis());
    put("platform", "Android");
  }

  public String getMarSign() {
    return "";
  }
}

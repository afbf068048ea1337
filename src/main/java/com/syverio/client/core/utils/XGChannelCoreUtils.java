/*
 * Reads and rewrites the uid field inside Base64-encoded JSON auth info. Both methods decode the
 * same way and retry once with spaces turned into '+'. Neither throws on bad input:
 * getUidByAuthInfo returns an empty string and setUidToAuthInfo returns its input.
 */
package com.syverio.client.core.utils;

import android.util.Base64;
import android.util.Log;

import com.syverio.client.api.XGErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class XGChannelCoreUtils {

	/**
	 * 从登录成功后返回的authInfo（Base64格式）中获取uid，然后返回.
	 * 
	 * @param base64AuthInfo
	 *            登录成功后返回的Base64格式授权信息.
	 * @return 该渠道的原生uid.
	 */
	public static String getUidByAuthInfo(String base64AuthInfo) {
		// If both decodes fail this stays null, and an empty string is returned before
		// the JSON parse below.
		byte[] decodedBytes = null;
		try {
			// A null input throws here and again in the retry, so it ends in the fallback return.
			decodedBytes = Base64.decode(base64AuthInfo.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			try {
				// '+' is a Base64 character that form decoding turns into a space, so the retry
				// maps spaces back.
				String noPlusAuthInfo = base64AuthInfo.replace(' ', '+');
				decodedBytes = Base64.decode(noPlusAuthInfo.getBytes(), Base64.DEFAULT);
			} catch (Exception e1) {
				Log.i("syverio", "[XGChannelUtil] The string base64-decode failed.", e);
				return "";
			}
		}

		try {
			JSONObject decodeJsonObject = new JSONObject(new String(decodedBytes));
			// getString throws JSONException when uid is missing, which yields the empty string.
			String uid = decodeJsonObject.getString("uid");
			return uid;
		} catch (JSONException e) {
			Log.e("syverio", "[XGChannelUtil] get uid by authInfoObject failed.", e);
			return "";
		}
	}

	/**
	 * 设置uid至包含authInfo（Base64格式）对象中.
	 * 
	 * @param uid
	 *            该uid需要对应该渠道的原生uid规则格式.
	 * @param base64AuthInfo
	 *            登录成功后返回的用uid解析Base64格式授权信息.
	 * @return uid所在的authInfo（Base64格式）对象.
	 */
	public static String setUidToAuthInfo(String uid, String base64AuthInfo) {
		byte[] decodedBytes = null;
		try {
			decodedBytes = Base64.decode(base64AuthInfo.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			try {
				String noPlusAuthInfo = base64AuthInfo.replace(' ', '+');
				decodedBytes = Base64.decode(noPlusAuthInfo.getBytes(), Base64.DEFAULT);
			} catch (Exception e1) {
				Log.i("syverio", "[XGChannelUtil] The string base64-decode failed.", e);
				return base64AuthInfo;
			}
		}

		try {
			JSONObject decodeJsonObject = new JSONObject(new String(decodedBytes));
			decodeJsonObject.put("uid", uid);
			// The output is encoded NO_WRAP, without line breaks, even though the input was
			// decoded with DEFAULT.
			byte[] encodeBytes = Base64.encode(decodeJsonObject.toString().getBytes(), Base64.NO_WRAP);
			return new String(encodeBytes);
		} catch (JSONException e) {
			Log.e("syverio", "[XGChannelUtil] get uid by authInfoObject failed.", e);
			return base64AuthInfo;
		}
	}

	public static int getXGSuccessCode() {
		int successCode = XGErrorCode.SUCCESS;
		try {
			Class c = Class.forName("com.syverio.client.api.XGErrorCode");
			// This reflective read takes SUCCESS from the XGErrorCode class loaded at runtime,
			// while the fallback above is fixed at compile time if SUCCESS is a constant.
			successCode = c.getField("SUCCESS").getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successCode;
	}

}

/*
 * Builds signed form request bodies: addParam collects non-empty pairs, and
 * generateSignRequestContent URL-encodes them and appends a sign that getSign computes over the
 * name-sorted, unencoded pairs with the app key.
 */
package com.syverio.client.core.utils;

import android.text.TextUtils;

import com.syverio.client.api.utils.XGInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取拼接或签名的帮助类
 */
public class SignUtils {

	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	/**
	 * 拼接字段
	 */
	public static void addParam(List<NameValuePair> list, String name, String value) {
		// Null or empty values are skipped, so they are left out of both the query and the
		// signature.
		if (!TextUtils.isEmpty(value)) {
			list.add(new BasicNameValuePair(name, value));
		}
	}

	public static String generateSignRequestContent(List<NameValuePair> params) throws Exception {
		// The query is formatted before getSign sorts the list in place, so the query keeps the
		// caller's order.
		return URLEncodedUtils.format(params, "UTF-8") + "&sign=" + getSign(params);
	}

	/**
	 * 签名
	 */
	public static String getSign(List<NameValuePair> params) throws Exception {
		Collections.sort(params, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair o1, NameValuePair o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair nameValuePair = params.get(i);
			builder.append(nameValuePair.getName());
			builder.append("=");
			builder.append(nameValuePair.getValue());

			// Example: pairs b=2 and a=1 give a=1&b=2, with no trailing ampersand.
			if (i < params.size() - 1) {
				builder.append("&");
			}
		}
		return SHA1Util.HmacSHA1EncryptByte(builder.toString(), XGInfo.getXGAppKey());
	}
}

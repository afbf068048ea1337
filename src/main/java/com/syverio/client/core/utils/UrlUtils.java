/*
 * Appends a map as query parameters to a URL, joining with '&' when the URL already has a '?' and
 * with '?' otherwise.
 */
package com.syverio.client.core.utils;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class UrlUtils {
	public static String appendParams(String url, Map<String, Object> params) {
		String queryString;
		StringBuffer buffer = new StringBuffer();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			// Only values pass through Uri.encode and keys go in raw, and a null value throws.
			// Example: a mapped to "x y" gives a=x%20y&.
			buffer.append(key).append("=").append(Uri.encode(params.get(key).toString())).append("&");
		}
		queryString = buffer.toString();
		// With an empty map there is nothing to append.
		if (queryString.isEmpty()) {
			return url;
		}
		// This drops the trailing "&".
		queryString = queryString.substring(0, queryString.length() - 1);
		if (url.contains("?")) {
			return url + "&" + queryString;
		}
		return url + "?" + queryString;
	}
}

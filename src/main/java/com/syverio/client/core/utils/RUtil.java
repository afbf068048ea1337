/*
 * Looks up resource ids by name and type in the app's own package, so callers can reach resources
 * without the generated R class; getIdentifier returns 0 when nothing matches.
 */
package com.syverio.client.core.utils;

import android.content.Context;

public class RUtil {

	public static int getResIdentifier(Context context, String name, String defType) {
		// Searches only the context's own package name, so resources from other packages are not
		// found.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getResIdentifier(context, name, "drawable");
	}

	public static int getString(Context context, String name) {
		return getResIdentifier(context, name, "string");
	}

	public static int getLayout(Context context, String name) {
		return getResIdentifier(context, name, "layout");
	}

	public static int getStyle(Context context, String name) {
		return getResIdentifier(context, name, "style");
	}

}

package com.syverio.client.api.utils;

import android.content.Context;

public class RUtils {
	/**
	 * 通过名字从应用R文件中获取相应的ID
	 *
	 * @param context
	 *            上下文
	 * @param name
	 *            对应的组件名字
	 * @return R文件中对应的ID 如果找不到就返回0
	 */
	public static int getId(Context context, String name) {
		return getResIdentifier(context, name, "id");
	}    
	/**
	 * 通过名字从应用R文件中获取相应的layout
	 *
	 * @param context
	 *            上下文
	 * @param name
	 *            对应的组件名字
	 * @return R文件中对应的ID 如果找不到就返回0
	 */
	public static int getLayout(Context context, String name) {
		return getResIdentifier(context, name, "layout");
	}

	/**
	 * 通过名字从应用R文件中获取相应的String
	 *
	 * @param context
	 *            上下文
	 * @param name
	 *            String相应的name
	 * @return R文件中对应的ID 如果找不到就返回0
	 */
	public static int getString(Context context, String name) {
		return getResIdentifier(context, name, "string");
	}

	public static int getResIdentifier(Context context, String name,
			String defType) {
		// Looks up the name in the app's own package. The result is 0 when no resource of that
		// type and name exists, so callers must check for 0 before use.
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}
}

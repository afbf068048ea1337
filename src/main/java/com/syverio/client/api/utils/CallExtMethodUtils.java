/*
 * Invokes public static methods of core classes by reflection, so this API layer has no
 * compile-time dependency on them; each call looks up a class by name, finds a method with a fixed
 * three-argument signature, and invokes it with a null receiver.
 */
package com.syverio.client.api.utils;

import com.syverio.client.api.callback.XGGenericCallBack;

import java.lang.reflect.Method;

public class CallExtMethodUtils {
    /**
     * 通过反射调用XGSDK核心XGExtCallMethod中的扩展方法
     *
     * @param methodName
     * @param o
     * @param callBack
     * @param string
     */
    public static String CallMethodInSYVERIOChannelCore(String methodName, Object o,
                                                      XGGenericCallBack callBack, String string) {
        String callMethodType = null;
        try {
            Class<?> claz = Class.forName("com.syverio.client.core.XGExtCallMethod");
            // The target must be public, static and declared exactly as (Object,
            // XGGenericCallBack, String), or getMethod throws.
            Method method = claz.getMethod(methodName, Object.class, XGGenericCallBack.class, String.class);
            Object resultObject = method.invoke(null, o, callBack, string);
            XGLog.i("CallMethodInSYVERIOChannelCore success result:" + resultObject);
            // Any failure, including a missing class or method, is swallowed and yields null, as
            // does a null return value.
            if (resultObject != null) {
                callMethodType = String.valueOf(resultObject);
            }
        } catch (Exception e) {
        }
        return callMethodType;
    }

    /**
     * 通过反射调用AccountUtils获取账号行为信息
     *
     * @param userId
     * @param callBack
     * @param string
     */
    public static void getAccountBehavior(String userId,
                                          XGGenericCallBack callBack, String string) {
        try {
            Class<?> claz = Class.forName("com.syverio.client.core.utils.AccountUtils");
            Method method = claz.getMethod("getAccountBehavior", String.class, XGGenericCallBack.class, String.class);
            method.invoke(null, userId, callBack, string);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reflection helpers. One copies a map's keys into a typed array. The other reports whether an
 * object's own runtime class declares a method with a given name and exact parameter types,
 * searching upward through superclasses with getDeclaredMethod.
 */
package com.syverio.client.core.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Map;

public class CommonUtils {
    /**
     * Returns null, not an empty array, for a null or empty map; otherwise it returns an array of
     * clazz with one slot per key, in the key set's iteration order.
     */
    public static final <T, V> T[] getKeysArrayFromMap(Map<T, V> map, Class<T> clazz) {
        T[] keys = null;

        if (map != null && map.size() > 0) {
            keys = (T[]) Array.newInstance(clazz, map.size());

            map.keySet().toArray(keys);
        }
        return keys;
    }

    /**
     * 某个类中是否支持相关参数的方法<br>
     * obj 对象 methodName 方法名 parameterTypes 参数类型<br>
     */
    public static boolean supportMethodInSubClass(Object obj, String methodName,
                                                  Class<?>... parameterTypes) {

        if (null == obj || null == methodName) {
            return false;
        }
        Method method = getDeclaredMethod(obj, methodName, parameterTypes);

        if (null == method) {
            return false;
        } else {
            final String className = method.getDeclaringClass().getName();//声明该方法的类名
            final String objClassName = obj.getClass().getName();//当前对象类名

            // Gives true only when the first class found on the way up is the object's own class;
            // a method declared solely in a superclass gives false even though it is inherited.
            if (!className.equals(objClassName)) {
                return false;
            }

            final String mName = method.getName();
            if (null != mName && methodName.equals(mName)) {
                return methodName.equals(mName);
            }
        }
        return false;
    }

    private static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        // The search stops before Object, so a method declared only by Object, such as a toString
        // that is not overridden, is never found and null comes back.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                //当前类中没有该方法，继续在父类中查找
            }
        }
        return null;
    }

    public void method() {}
}

package com.syverio.client.api;

import java.lang.reflect.Method;

/**
 * Calls SYVERIOChannelCore by reflection so this class compiles and runs without it. When that class
 * is missing, every getter returns "".
 */
public class SYVERIOChannelCoreMethodReflector {

    private Class<?> clazz;

    private Object instance;

    public SYVERIOChannelCoreMethodReflector(){
        try {
            clazz = Class.forName("com.syverio.client.core.SYVERIOChannelCore");
            instance = clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static volatile SYVERIOChannelCoreMethodReflector sInstance;

    public static SYVERIOChannelCoreMethodReflector getInstance(){
        if(sInstance == null){
            // The lock is on SYVERIO.class rather than this class, so it is shared with any other
            // code that synchronizes on SYVERIO.
            synchronized (SYVERIO.class){
                if(sInstance == null){
                    sInstance = new SYVERIOChannelCoreMethodReflector();
                }
            }
        }
        return sInstance;
    }

    public String getGid(){
        try {
            // When the constructor failed, clazz is null. The resulting NullPointerException is
            // caught and turned into "".
            Method method = clazz.getMethod("getGid");
            return (String) method.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSid(){
        try {
            Method method = clazz.getMethod("getSid");
            return (String) method.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}

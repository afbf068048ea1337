/*
 * Event with public mutable fields holding a SUCCESS, FAIL or CANCEL code plus token, uid and
 * state strings.
 */
package com.velberia.fenredor.android.eventBus;

public class TwitterWebLoginEvent {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;

    public int resultCode;
    public String token;
    public String uid;
    public String state;

}

/*
 * Push operations. In SYVERIO, the callback is bridged through MessageHandler and the token read
 * from it, while no-disturb, foreground notification, push check and local notification only log
 * "not supported".
 */
package com.syverio.client.api;

import com.syverio.client.api.callback.MessageCallBack;

/**
 * Push messages; received messages arrive in MessageCallBack.
 */
public interface IPush {

    public void setXGMessageCallBack(MessageCallBack callBack);

    public String getToken();

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute);

    public void setNotificaitonOnForeground(String customParams);

    public void setPushCheck(String customParams);

    public void addLocalNotification(int year, int month, int date, int hourOfDay, int minute, int second,
                                     int repeatNum, int repeatInterval, int repeatUnit);
}

/*
 * Payload of RecordBirthResponse. Note that age arrives as a String, not a number.
 */
package com.velberia.fenredor.android.network.entity.oversea;

public class RecordBirthResponseData {
    // 玩家根据实际生日计算的年龄
    public String age;
}

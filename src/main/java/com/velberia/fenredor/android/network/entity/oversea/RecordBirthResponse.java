/*
 * Reply to recording the player's birth date, with the resulting age in data.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import com.velberia.fenredor.android.network.base.BaseResponse;

/**
 * 记录用户填写的年龄返回
 */
public class RecordBirthResponse extends BaseResponse {

    public RecordBirthResponseData data;
}

package com.syverio.client.api.callback;

/**
 * @Description 玩家年龄确认回调
 */
public interface PlayerFillAgeCallback {
    /**
     * 年龄确认结果
     *
     * @param age 年龄
     */
    void onFillAgeSuccess(String age);

    /**
     * 取消年龄确认
     */
    void onFillAgeCancel();
}

package com.syverio.client.api.callback;

/**
 * 退出回调
 */
public interface ExitCallBack {
    /**
     * 渠道已确认退出，游戏执行退出
     */
    void doExit();

    /**
     * 渠道没有退出界面，由游戏弹出自己的退出确认
     */
    void onNoChannelExiter();
}

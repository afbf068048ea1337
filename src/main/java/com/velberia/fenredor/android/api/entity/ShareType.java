package com.velberia.fenredor.android.api.entity;

/**
 * Identifies which kind of content ShareData carries; each type uses a different ShareData field.
 */
public enum ShareType {
    LINKURL,//链接
    PHOTO,//图片
    VEDIO,//视频
}

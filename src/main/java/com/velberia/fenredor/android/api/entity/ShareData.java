/*
 * Mutable share payload whose text fields default to empty strings, while the video Uri and share
 * type start as null until set.
 */
package com.velberia.fenredor.android.api.entity;

import android.net.Uri;

public class ShareData {
    public String shareTitle = "";
    public String shareContent = "";
    public String shareLinkUrl = "";
    public String sharePicturePath = "";
    public Uri shareVideoFileUri;//分享视频的本地地址
    public ShareType shareType;
}

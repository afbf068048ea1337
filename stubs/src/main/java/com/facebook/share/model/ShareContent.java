// Stand-in for the Facebook SDK's ShareContent (facebook-share), which can't be had here.
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }
}

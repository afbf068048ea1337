// Stand-in for the Facebook SDK's ShareLinkContent (facebook-share), which can't be had here.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK, it has no getter for the link or the hashtag.
 */
public class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(ShareHashtag shareHashtag, Uri contentUrl) {
        super(shareHashtag);
        this.contentUrl = contentUrl;
    }

    public static class Builder {
        private ShareHashtag shareHashtag;
        private Uri contentUrl;

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(shareHashtag, contentUrl);
        }
    }
}

// Stand-in for the Facebook SDK's SharePhotoContent (facebook-share), which can't be had here.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, it has no getter for the photos or the hashtag.
 */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(ShareHashtag shareHashtag, List<SharePhoto> photos) {
        super(shareHashtag);
        this.photos = photos;
    }

    public static class Builder {
        private ShareHashtag shareHashtag;
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(shareHashtag, new ArrayList<>(photos));
        }
    }
}

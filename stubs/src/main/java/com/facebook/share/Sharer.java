// Stand-in for the Facebook SDK's Sharer (facebook-share), which can't be had here.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}

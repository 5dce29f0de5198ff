// Stand-in for the Facebook SDK (not usable here): a hashtag for a share; the stand-in shares nothing, so it keeps nothing.
package com.facebook.share.model;

public class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}

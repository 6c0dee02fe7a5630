/*
 * Base bean holding a public feed-ad flag and TTFeedAd; subclasses such as ArtistInfo set both
 * directly.
 */
package com.syritec.kuaichuan.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public class FeedAdBaseBean {
    public boolean isFeedAd;
    public TTFeedAd ad;

    public boolean isFeedAd() {
        return isFeedAd;
    }

    public void setFeedAd(boolean feedAd) {
        isFeedAd = feedAd;
    }
}

package com.syritec.kuaichuan.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import lombok.Getter;
import lombok.Setter;

/**
 * 视频
 */
@Setter
@Getter
public class VideoInfo extends FeedAdBaseBean {

    private String name;
    private String path;
    private long size;
    private boolean check;

    public VideoInfo() {
    }
    public VideoInfo(boolean isFeedAd, TTFeedAd ad) {
        this.isFeedAd = isFeedAd;
        this.ad = ad;
    }
}

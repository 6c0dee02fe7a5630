package com.syritec.kuaichuan.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import lombok.Getter;
import lombok.Setter;

/**
 * 图片文件夹
 */
@Setter
@Getter
public class ImageFolderInfo extends FeedAdBaseBean {

    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public ImageFolderInfo() {
    }
    public ImageFolderInfo(boolean isFeedAd, TTFeedAd ad) {
        this.isFeedAd = isFeedAd;
        this.ad = ad;
    }
}

/*
 * Holds an artist name, a music count string and a MusicInfo list; the two-argument constructor
 * instead fills only the inherited feed-ad flag and ad.
 */
package com.syritec.kuaichuan.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ArtistInfo extends FeedAdBaseBean{

    private String artistName;
    private String musicCount;
    private List<MusicInfo> musicInfos;

    public ArtistInfo() {
    }
    public ArtistInfo(boolean isFeedAd, TTFeedAd ad) {
        this.isFeedAd = isFeedAd;
        this.ad = ad;
    }
}

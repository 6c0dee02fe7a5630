package com.syritec.kuaichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.syritec.kuaichuan.R;

/**
 * 列表中的信息流广告行
 */
class FeedAdView {

    static View bind(Context context, View convertView, ViewGroup parent, TTFeedAd ad) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_feed_ad, parent, false);
        }
        FrameLayout flFeedAd = convertView.findViewById(R.id.fl_feed_ad);
        View adView = ad.getAdView();
        flFeedAd.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            flFeedAd.addView(adView);
        }
        return convertView;
    }
}

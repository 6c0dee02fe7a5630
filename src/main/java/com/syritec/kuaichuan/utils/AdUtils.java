package com.syritec.kuaichuan.utils;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalbedor.lib.ad.BannerAdCsjUtils;

/**
 * 横幅广告
 */
public class AdUtils {

    public static void showBannerAd(Activity activity, String screenName, FrameLayout flAd, ImageView ivClose) {
        BannerAdCsjUtils.showBannerAd(activity, screenName, flAd, ivClose);
    }
}

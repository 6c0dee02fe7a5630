package com.syritec.kuaichuan.utils;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ad.BannerAdCsjUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;

/**
 * 横幅广告
 */
public class AdUtils {

    public static void showBannerAd(Activity activity, String screenName, FrameLayout flAd, ImageView ivClose) {
        if (SharedPUtils.getIsVip(activity) || AdManager.isAdFree()) {
            return;// 会员、免广告期间不显示
        }
        BannerAdCsjUtils.showBannerAd(activity, screenName, flAd, ivClose);
    }
}

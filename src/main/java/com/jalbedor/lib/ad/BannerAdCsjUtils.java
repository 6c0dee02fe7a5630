/*
 * Loads a single banner ad from TTAdSdk and shows it in a given FrameLayout. The load happens only
 * after three checks pass: a preference on-switch, a five-second cooldown after the user dislikes
 * a tagged banner, and a minimum interval since the last banner request. The overloads only set
 * the static mDislikeTag and mAdFilterDuration and then delegate to the four-argument method; both
 * values persist into later calls that do not set them. The loaded ad is rendered, and on success
 * its view replaces the container's children. The dislike callback stores a timestamp under the
 * current tag, which the cooldown check reads.
 */
package com.jalbedor.lib.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalbedor.lib.ui.splash.ADConstant;

import java.util.List;

public class BannerAdCsjUtils {
    /**
     * Preference key whose value is the time of the last dislike; null or empty skips the cooldown
     * check.
     */
    private static String mDislikeTag;
    /**
     * Minimum number of seconds between banner requests. It defaults to 0, which still skips a
     * second request made within the same second.
     */
    public static int mAdFilterDuration = 0;

    /**
     * Overloads that leave a field unset keep whatever an earlier call stored in it.
     */
    public static void showBannerAd(Activity activity, FrameLayout flAd) {
        showBannerAd(activity, flAd, null, null);
    }

    public static void showBannerAd(Activity activity, String dislikeTag, FrameLayout flAd) {
        mDislikeTag = dislikeTag;
        showBannerAd(activity, flAd, null, null);
    }

    public static void showBannerAd(Activity activity, FrameLayout flAd, int adFilterDuration) {
        mAdFilterDuration = adFilterDuration;
        showBannerAd(activity, flAd, null, null);
    }

    public static void showBannerAd(Activity activity, String dislikeTag, FrameLayout flAd, int adFilterDuration) {
        mDislikeTag = dislikeTag;
        mAdFilterDuration = adFilterDuration;
        showBannerAd(activity, flAd, null, null);
    }

    public static void showBannerAd(Activity activity, FrameLayout flAd, ImageView ivCloseAd) {
        showBannerAd(activity, flAd, null, ivCloseAd);
    }

    public static void showBannerAd(Activity activity, String dislikeTag, FrameLayout flAd, ImageView ivCloseAd) {
        mDislikeTag = dislikeTag;
        showBannerAd(activity, flAd, null, ivCloseAd);
    }

    public static void showBannerAd(Activity activity, FrameLayout flAd, ImageView ivCloseAd, int adFilterDuration) {
        mAdFilterDuration = adFilterDuration;
        showBannerAd(activity, flAd, null, ivCloseAd);
    }

    public static void showBannerAd(Activity activity, String dislikeTag, FrameLayout flAd, ImageView ivCloseAd, int adFilterDuration) {
        mDislikeTag = dislikeTag;
        mAdFilterDuration = adFilterDuration;
        showBannerAd(activity, flAd, null, ivCloseAd);
    }

    public static void showBannerAd(Activity activity, FrameLayout flAd, String bannerId) {
        showBannerAd(activity, flAd, bannerId, null);
    }


    /**
     * Core loader. bannerId overrides the default slot ID when it is non-empty. ivCloseAd, if
     * given, is shown with the ad and clears the ad when tapped.
     */
    public static void showBannerAd(final Activity activity, final FrameLayout flAd, String bannerId, ImageView ivCloseAd) {
        if (!SPStaticUtils.getBoolean("is_open_ad")) {
            return;
        }
        // Example: a dislike stored 3000 ms ago under the tag blocks this call; once 5000 ms have
        // passed, the call proceeds.
        if (!TextUtils.isEmpty(mDislikeTag) && System.currentTimeMillis() - SPUtils.getInstance().getLong(mDislikeTag) < 5000) {
            LogUtils.d("csjlog", "关闭该banner时间小于5秒，不展示");
            return;
        }
        long startTime_banner = SPStaticUtils.getLong("ad_banner_start_time", 0);
        // The very first request only records the time and goes on to load.
        if (startTime_banner <= 0) {
            SPStaticUtils.put("ad_banner_start_time", System.currentTimeMillis());
            Log.i("csjlog_banner", "第一次进入");
        } else {
            Log.i("csjlog_banner", "间隔时间" + (System.currentTimeMillis() - startTime_banner) / 1000);
            long adListDiffTimer = (System.currentTimeMillis() - startTime_banner) / 1000;
            // Whole elapsed seconds are compared inclusively: with a 30-second filter, a request
            // 30 s after the last one is skipped and one at 31 s proceeds. The stored time is
            // updated only for requests that pass, before the load, so a failed load still starts
            // a new interval.
            if (adListDiffTimer <= mAdFilterDuration) {
                LogUtils.d("csjlog_banner", "小于间隔时间" + mAdFilterDuration);
                return;
            }
            SPStaticUtils.put("ad_banner_start_time", System.currentTimeMillis());
            Log.i("csjlog_banner", "间隔时间过了");
        }
        // 用于创建广告相关对象
        TTAdNative mTTMeadNative = TTAdSdk.getAdManager().createAdNative(activity);
        // 获取屏幕的宽度
        final int screenWidth = ScreenUtils.getScreenWidth();
        // 设置Banner广告的宽度
        final int adWidth = screenWidth;
        // 根据比例300:75计算广告的高度
        final int adHeight = adWidth * 75 / 300;
        // The width and height above keep a 4:1 ratio (1080 px wide gives 270 px) and are
        // converted to dp for the slot. The slot ID falls back to the default constant when
        // bannerId is null or empty.
        String finalCodeId = ADConstant.CSJ_BANNER_ID;
        if (bannerId != null && !bannerId.isEmpty()) {
            finalCodeId = bannerId;
        }
        // 构建Banner广告请求
        AdSlot adSlot = new AdSlot.Builder()
                // 设置广告位ID
                .setCodeId(finalCodeId)
                // 设置支持DeepLink
                .setSupportDeepLink(true)
                // 设置要加载的广告数量为1
                .setAdCount(1)
                // 设置广告尺寸为根据屏幕宽度计算出来的宽度和高度
                .setExpressViewAcceptedSize(SizeUtils.px2dp(adWidth), SizeUtils.px2dp(adHeight))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // 请求加载Banner广告
        mTTMeadNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load errors are only logged; the container is left as it was.
                LogUtils.i("csjlog", "banner onError " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                LogUtils.i("csjlog", "banner onNativeExpressAdLoad " + list.size());
                // Only the first ad in the list is used.
                if (list.size() > 0) {
                    // 获取广告
                    final TTNativeExpressAd mTTAd = list.get(0);
                    // Slide interval given in milliseconds, here 30 s.
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    // 设置广告的交互监听器
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            LogUtils.i("csjlog", "banner onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            LogUtils.i("csjlog", "banner onAdShow");
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            LogUtils.i("csjlog", "banner onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // Uses the view passed to the callback and falls back to
                            // getExpressAdView. Either way the earlier children are removed first,
                            // so only one banner is shown.
                            if (view != null) {
                                // 将广告视图添加到BannerContainer
                                flAd.removeAllViews();
                                flAd.addView(view);
                                flAd.setVisibility(View.VISIBLE);
                                if (ivCloseAd != null)
                                    ivCloseAd.setVisibility(View.VISIBLE);
                                LogUtils.d("csjlog", "banner onRenderSuccess");
                            } else {
                                View expressAdView = mTTAd.getExpressAdView();
                                if (expressAdView != null) {
                                    // 将广告视图添加到BannerContainer
                                    flAd.removeAllViews();
                                    flAd.addView(expressAdView);
                                    // 将BannerContainer显示出来
                                    flAd.setVisibility(View.VISIBLE);
                                    if (ivCloseAd != null)
                                        ivCloseAd.setVisibility(View.VISIBLE);
                                } else {
                                    LogUtils.d("csjlog", "---banner view 为空");
                                }
                            }
                        }
                    });
                    // Dislike handling is attached before rendering starts.
                    bindDislike(mTTAd, activity, flAd);
                    mTTAd.render();
                } else {
                    LogUtils.d("csjlog", "---banner adlist小于0");
                }
            }
        });
        // The close listener is set right away, before the ad has loaded. Tapping it removes the
        // banner views and hides the icon.
        if (ivCloseAd != null)
            ivCloseAd.setOnClickListener(v -> {
                flAd.removeAllViews();
                ivCloseAd.setVisibility(View.GONE);
            });
    }

    /**
     * Attaches the SDK's dislike dialog to the activity, with a callback that clears the
     * container.
     */
    private static void bindDislike(TTNativeExpressAd ad, Activity activity, FrameLayout flAd) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
                LogUtils.i("csjlog", "onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                LogUtils.i("csjlog", "onSelected");
                // Stores the dislike time under whatever mDislikeTag holds at this moment, which
                // feeds the five-second check in showBannerAd. The banner is removed whether or
                // not enforce is set.
                SPUtils.getInstance().put(mDislikeTag, System.currentTimeMillis());
                flAd.removeAllViews();
                //用户选择不喜欢原因后，移除广告展示
                if (enforce) {
                    LogUtils.i("csjlog", "穿山甲sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                LogUtils.i("csjlog", "onCancel");
            }
        });
    }
}

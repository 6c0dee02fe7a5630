/*
 * Loads one feed ad from the ad SDK and puts its rendered view into a FrameLayout the caller
 * supplies. showFeedAd stores the activity and container in static fields, then loads the ad
 * either at once or after a one-second delay. The load callback keeps the first returned ad and
 * calls show, which attaches a dislike callback and, for express ads, starts rendering. On render
 * success the ad view replaces the container's children, and choosing a dislike reason empties the
 * container. All state is static, so each call replaces the activity, container and ad left by the
 * one before.
 */
package com.jalbedor.lib.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.jalbedor.lib.ui.splash.ADConstant;

import java.util.List;

public class FeedAdUtils {

    private static final String TAG = "csjlog_feedad";

    /**
     * Set only by a non-empty load result and read by show and the render callback. It stays null
     * until the first successful load.
     */
    private static TTFeedAd mTTFeedAd;
    /**
     * The callbacks read this field and mFeedContainer when they fire, so a newer showFeedAd call
     * redirects any result that is still pending.
     */
    private static Activity mActivity;
    private static FrameLayout mFeedContainer;

    /**
     * @param activity     需要传入Activity
     * @param feedContainer Feed广告容器
     * @param widthPx      广告宽度。px像素
     * @param heightPx     广告高度。px像素
     */
    public static void showFeedAd(Activity activity, FrameLayout feedContainer, final int widthPx, final int heightPx) {
        // These are assigned before any load starts, because loadFeedAd and every callback depend
        // on them.
        mActivity = activity;
        mFeedContainer = feedContainer;
        if (TTAdSdk.isSdkReady()) {
            loadFeedAd(widthPx, heightPx);
            return;
        }
        // SDK not ready yet: retry the load after a short delay
        Handler handler = new Handler();
        // The delayed load runs once, after 1000 ms, and does not check isSdkReady again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFeedAd(widthPx, heightPx);
            }
        }, 1000);
    }


    private static void loadFeedAd(int width, int height) {
        // A new TTAdNative is built on every load, bound to the stored activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Asks for a single ad and uses the same width and height for both the image and the
        // express size. The key_gdt_ extras pass video autoplay settings (muted), the minimum and
        // maximum video duration, and the download confirmation policy.
        AdSlot adSlot = new AdSlot
                .Builder()
                .setCodeId(ADConstant.CSJ_FEED_ID)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option",
                                new VideoOption.Builder()
                                        .setAutoPlayPolicy(1)
                                        .setAutoPlayMuted(true)
                                        .build()
                        )
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build()
                )
                .build();
        TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                // A failed load is only logged, so the container keeps whatever it showed before.
                LogUtils.d(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
                // Returns without touching mTTFeedAd, so an ad from an earlier load stays in
                // place.
                if (ttFeedAds == null || ttFeedAds.size() <= 0) {
                    LogUtils.d(TAG, "feed load success, but list is null");
                    return;
                }
                LogUtils.d(TAG, "feed load success");
                // Only index 0 is used, which matches setAdCount(1).
                mTTFeedAd = ttFeedAds.get(0);
                show();
            }
        };
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    private static void show() {
        if (mTTFeedAd == null) {
            LogUtils.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // The dislike callback is attached before rendering starts, so the close option works for
        // the view that is shown.
        mTTFeedAd.setDislikeCallback(mActivity, getDislikeCallback());
        MediationNativeManager manager = mTTFeedAd.getMediationManager();
        // When the manager is null or the ad is not express, no render starts and nothing is added
        // to the container.
        if (manager != null && manager.isExpress()) {
            mTTFeedAd.setExpressRenderListener(getExpressAdInteractionListener());
            mTTFeedAd.render();
        }
    }

    private static MediationExpressRenderListener getExpressAdInteractionListener() {
        MediationExpressRenderListener expressRender = new MediationExpressRenderListener() {

            @Override
            public void onAdClick() {
                LogUtils.d(TAG, "feed express click");
            }

            @Override
            public void onAdShow() {
                LogUtils.d(TAG, "feed express show");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.d(TAG, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                LogUtils.d(TAG, "feed express render success");
                // Takes the view from mTTFeedAd.getAdView() instead of the view parameter. It
                // clears the container first, so repeated renders leave exactly one ad view.
                if (mTTFeedAd != null) {
                    View widgetView = mTTFeedAd.getAdView();
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(widgetView);
                }
            }
        };
        return expressRender;
    }

    private static TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike reason empties the whole container, whatever the position or value.
                mFeedContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        };
        return dislikeInteractionCallback;
    }
}

package com.jalbedor.lib.utils;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.TTAdManagerHolder;

/**
 * 激励视频（穿山甲）
 */
public class VideoHelpAdUtils {
    private static final String TAG = "csjlog_reward";

    public interface OnClickCallBack {
        void onRewardArrived(boolean b);

        void onError();

        void onVideoComplete();

        void onAdCloseForResult(int code);

        void onAdClose();
    }

    public static void initVideoAd(final OnClickCallBack callBack) {
        final Activity activity = ActivityUtils.getTopActivity();
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADConstant.CSJ_REWARD_ID)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        ApiUtils.report("ad_type_reward_request");
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d(TAG, "reward load fail " + code + " " + message);
                callBack.onError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    private boolean rewarded;

                    @Override
                    public void onAdShow() {
                        ApiUtils.report("ad_type_reward_show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        callBack.onAdCloseForResult(rewarded ? 1 : 0);
                        callBack.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        callBack.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        callBack.onError();
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        rewarded = isRewardValid;
                        callBack.onRewardArrived(isRewardValid);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ad.showRewardVideoAd(activity);
            }
        });
    }
}

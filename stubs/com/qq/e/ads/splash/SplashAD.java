/* 替身：广点通（GDT）开屏广告。拉取即回调已加载，展示时（在主线程，如真 SDK）放入空白 View 并回调展示、曝光。 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.listeners.ADRewardListener;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int timeout) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setRewardListener(ADRewardListener listener) {
    }

    public void fetchFullScreenAdOnly() {
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
    }

    public void showFullScreenAd(ViewGroup container) {
        activity.runOnUiThread(() -> {
            container.addView(new View(activity));
            listener.onADPresent();
            listener.onADExposure();
        });
    }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }
}

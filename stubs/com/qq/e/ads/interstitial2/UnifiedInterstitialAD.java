/* 替身：广点通（GDT）插屏广告。加载即在主线程回调收到广告；展示时回调打开、曝光、关闭。 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(listener::onADReceive);
    }

    public void showAsPopupWindow(Activity activity) {
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }

    public void close() {
    }

    public void destroy() {
    }
}

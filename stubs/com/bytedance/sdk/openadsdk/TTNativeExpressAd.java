/* 替身：穿山甲（CSJ）模板广告（banner、插屏）。render() 依次回调渲染成功、展示；插屏展示后即关闭。 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = new View(context);
        // 与真 SDK 一样，模板广告的 View 取请求时的尺寸（dp）
        float d = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressWidth * d), (int) (slot.expressHeight * d)));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setSlideIntervalTime(int interval) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return 0;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        if (listener == null) {
            return;
        }
        listener.onRenderSuccess(view, 0, 0);
        if (!(listener instanceof AdInteractionListener)) {
            listener.onAdShow(view, 0);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        listener.onAdShow(view, 0);
        ((AdInteractionListener) listener).onAdDismiss();
    }

    public void destroy() {
    }
}

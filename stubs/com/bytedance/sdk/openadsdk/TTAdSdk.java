/* 替身：穿山甲（CSJ）广告 SDK 入口；本机没有广告服务，SDK 总是就绪。 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context) {
    }

    public static boolean isSdkReady() {
        return true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

/* 替身：穿山甲（CSJ）广告 SDK 的 TTAdManager。 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

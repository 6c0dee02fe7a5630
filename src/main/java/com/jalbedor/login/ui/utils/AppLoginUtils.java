package com.jalbedor.login.ui.utils;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class AppLoginUtils {
    /**
     * 渠道（友盟 UMENG_CHANNEL）
     */
    public static String getChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }
}

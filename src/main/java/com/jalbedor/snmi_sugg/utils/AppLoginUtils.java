package com.jalbedor.snmi_sugg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.blankj.utilcode.util.AppUtils;

/**
 * 反馈用到的应用信息
 */
public class AppLoginUtils {

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context.getPackageName());
    }

    public static String getVersionName(Context context) {
        return AppUtils.getAppVersionName(context.getPackageName());
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context.getPackageName());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

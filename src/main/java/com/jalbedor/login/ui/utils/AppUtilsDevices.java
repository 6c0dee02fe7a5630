package com.jalbedor.login.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.AppUtils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 设备与时间工具：设备号、会员到期判断、网络状态、防连点
 */
public class AppUtilsDevices {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static long lastClickTime;

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** 时间已过（token、会员已过期）返回 true */
    public static boolean DateTimeSP(String time) {
        return parse(time).getTime() < System.currentTimeMillis();
    }

    /** 到期时间在 50 年以后视为终身会员 */
    public static boolean DateTimeSPYear(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 50);
        return parse(time).after(calendar.getTime());
    }

    /** 到期时间显示为 yyyy-MM-dd */
    public static String Date2ms(String time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parse(time));
    }

    /** 匿名用户名用的 6 位随机数 */
    public static String getRandom() {
        return String.valueOf(100000 + new Random().nextInt(900000));
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isWiFiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /** 移动数据是否打开（反射 ConnectivityManager.getMobileDataEnabled） */
    public static boolean isMobileEnableReflex(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            return false;
        }
    }

    /** 距上次点击超过 500ms 才返回 true */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime >= 500;
        lastClickTime = time;
        return flag;
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        return AppUtils.isAppInstalled(pkgName);
    }
}

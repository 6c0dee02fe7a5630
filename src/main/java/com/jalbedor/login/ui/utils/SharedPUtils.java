package com.jalbedor.login.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import com.jalbedor.login.ui.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录状态、会员信息等本地保存
 */
public class SharedPUtils {
    private static final String SP_NAME = "login_user";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getUserSuccess(Context context) {
        return sp(context).getBoolean("userSuccess", false);
    }

    public static void setUserSuccess(Context context, boolean success) {
        sp(context).edit().putBoolean("userSuccess", success).apply();
    }

    public static boolean getIsVip(Context context) {
        return sp(context).getBoolean("isVip", false);
    }

    public static void setIsVip(Context context, boolean isVip) {
        sp(context).edit().putBoolean("isVip", isVip).apply();
    }

    public static boolean getIsVipLife(Context context) {
        return sp(context).getBoolean("isVipLife", false);
    }

    public static void setIsVipLife(Context context, boolean isVipLife) {
        sp(context).edit().putBoolean("isVipLife", isVipLife).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 登录用户，未保存过时为 null
     */
    public static UserBean.User getUserLogin(Context context) {
        String json = sp(context).getString("userLogin", "");
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserBean.User.class);
    }

    public static void setUserLogin(Context context, String nickname, String token, String icon, String sex, String userId) {
        Map<String, String> user = new HashMap<>();
        user.put("Nickname", nickname);
        user.put("Token", token);
        user.put("Headimgurl", icon);
        user.put("Sex", sex);
        user.put("Userid", userId);
        sp(context).edit().putString("userLogin", GsonUtils.toJson(user)).apply();
    }

    public static String getVipExpire(Context context) {
        return sp(context).getString("vipExpire", "");
    }

    public static void setVipExpire(Context context, String vipExpire) {
        sp(context).edit().putString("vipExpire", vipExpire).apply();
    }

    public static String getVipName(Context context) {
        return sp(context).getString("vipName", "");
    }

    public static void setVipName(Context context, String vipName) {
        sp(context).edit().putString("vipName", vipName).apply();
    }

    public static String getAppsetAnonyMityName(Context context) {
        return sp(context).getString("anonyMityName", "");
    }

    public static void setAppsetAnonyMityName(Context context, String name) {
        sp(context).edit().putString("anonyMityName", name).apply();
    }
}

package com.jalbedor.login.ui.utils;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏：透明，内容顶到状态栏下（页面自己留出状态栏高度）
 */
public class StatusBarUtilSDK {
    public static void addActionBar(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }
}

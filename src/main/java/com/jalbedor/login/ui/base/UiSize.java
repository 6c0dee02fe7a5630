package com.jalbedor.login.ui.base;

/**
 * 界面尺寸：SCREEN_TOP 为状态栏高度（全屏登录页顶部留白）
 */
public class UiSize {
    public static int SCREEN_TOP;
}

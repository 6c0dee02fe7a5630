package com.jalbedor.lib.ui.splash;

/**
 * 自营（SM）广告配置：本版没有自营广告位，无需配置
 */
public class AdvertisingUtils {
    public static void initSmConifg() {
    }
}

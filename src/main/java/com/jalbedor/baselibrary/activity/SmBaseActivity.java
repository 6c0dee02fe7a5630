package com.jalbedor.baselibrary.activity;

/**
 * 页面名称与是否展示广告
 */
public interface SmBaseActivity {
    String getName();

    boolean isOpenAd();
}

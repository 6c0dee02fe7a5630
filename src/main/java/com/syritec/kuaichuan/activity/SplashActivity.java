package com.syritec.kuaichuan.activity;

import android.content.Intent;

import com.jalbedor.lib.ui.splash.BaseSplashActivity;
import com.jalbedor.lib.ui.splash.TTAdManagerHolder;

/**
 * 启动页：隐私弹窗同意后初始化广告 SDK，开屏广告结束进入首页
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void initSDK() {
        //初始化穿山甲广告
        TTAdManagerHolder.init(getApplicationContext());
    }
}

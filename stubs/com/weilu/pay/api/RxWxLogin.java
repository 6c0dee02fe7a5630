/* 替身：RxWxLogin（微信登录）。本机没有微信：请求即得到一个固定的授权码 RxWxLogin.STAND_IN_CODE。 */
package com.weilu.pay.api;

import android.app.Application;

import com.weilu.pay.api.wx.WxLoginResult;

import io.reactivex.Observable;

public class RxWxLogin {
    public static final String STAND_IN_CODE = "standin-wx-code";
    private static final RxWxLogin INSTANCE = new RxWxLogin();

    public static class WXPayBean {
        public WXPayBean(String appId) {
        }
    }

    public static void init(Application application, String appName, String versionName, String packageName) {
    }

    public static RxWxLogin getInstance() {
        return INSTANCE;
    }

    public RxWxLogin withWxPayBean(WXPayBean bean) {
        return this;
    }

    public Observable<WxLoginResult> requestPay() {
        return Observable.just(new WxLoginResult(STAND_IN_CODE));
    }

    public void onDestroy() {
    }
}

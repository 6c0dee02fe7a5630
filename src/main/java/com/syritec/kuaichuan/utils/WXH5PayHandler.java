package com.syritec.kuaichuan.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 微信 H5 支付：记下下单页的 redirect_url，拉起微信（weixin://）后不再加载回跳页
 */
public class WXH5PayHandler {
    private String redirectUrl;
    private boolean isLaunchWX;

    /** 微信 H5 支付的下单页 */
    public static boolean isWXH5Pay(String url) {
        return url.contains("/mmpayweb-bin/checkmweb");
    }

    /** 返回 false，由 WebView 继续加载下单页（请求头带 referer） */
    public boolean pay(String url) {
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
        return false;
    }

    public boolean isRedirectUrl(String url) {
        return redirectUrl != null && url.startsWith(redirectUrl);
    }

    /** 已拉起微信时拦下回跳页 */
    public boolean redirect() {
        return isLaunchWX;
    }

    public boolean isWXLaunchUrl(String url) {
        return url.startsWith("weixin://");
    }

    public void launchWX(WebView view, String url) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            isLaunchWX = true;
        } catch (Exception e) {
            ToastUtils.showShort("请先安装微信");
        }
    }
}

package com.jalbedor.lib.utils;

public class LibContants {
    /** 协议页，后接 Base64 的参数 */
    public static final String URL_API_PRIVATE = "http://h5-privacy.example/rai/pa?q=";
    /** 上报服务 */
    public static final String URL_API_REPORT = "https://api.report.example/";
    /** H5 支付 referer */
    public static final String BASE_URL_PAY = "https://pay.shop.example";
}

package com.jalbedor.baselibrary.utils;

/**
 * 埋点上报：交给 SmReport，成功后补发之前失败缓存的上报
 */
public class ApiUtils {
    public static void report(String msg) {
        new SmReport().report(msg, true);
    }
}

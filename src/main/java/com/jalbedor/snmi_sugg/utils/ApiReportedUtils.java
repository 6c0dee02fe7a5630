package com.jalbedor.snmi_sugg.utils;

import com.jalbedor.baselibrary.utils.ApiUtils;

/**
 * 反馈 SDK 打开上报
 */
public class ApiReportedUtils {

    public static void setSdkReport(String appName, String versionName, String pkgName, String sdkName) {
        ApiUtils.report(sdkName + "_" + appName + "_" + versionName + "_" + pkgName);
    }
}

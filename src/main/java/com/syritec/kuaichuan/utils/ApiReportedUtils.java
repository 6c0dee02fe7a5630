package com.syritec.kuaichuan.utils;

import android.content.Context;

import com.jalbedor.baselibrary.utils.ApiUtils;

/**
 * 支付结果上报
 */
public class ApiReportedUtils {

    public static void H5PaySuccessDtcopuonUrl(Context context, String orderId) {
        ApiUtils.report("H5支付成功_" + orderId);
    }
}

package com.jalbedor.login.ui.utils;

import com.jalbedor.baselibrary.utils.ApiUtils;

/**
 * 会员支付、优惠券相关上报
 */
public class ApiReportedUtils {

    public static void SuccessMemberPayUrl() {
        ApiUtils.report("会员页打开");
    }

    public static void SuccessDtcopuonUrl(String money, String couponMoney, String goodsName, String type, String remark) {
        ApiUtils.report("优惠券支付_" + type + "_" + remark + "_" + goodsName + "_金额:" + money + "_优惠:" + couponMoney);
    }
}

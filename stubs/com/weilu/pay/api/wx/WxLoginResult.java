/* 替身：RxWxLogin 的登录结果（微信授权码）。 */
package com.weilu.pay.api.wx;

public class WxLoginResult {
    private final String userCode;

    public WxLoginResult(String userCode) {
        this.userCode = userCode;
    }

    public String getUserCode() {
        return userCode;
    }
}

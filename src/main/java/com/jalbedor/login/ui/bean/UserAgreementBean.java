package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 渠道参数：协议地址、登录页标注语
 */
@Setter
@Getter
public class UserAgreementBean {
    private int Code;
    private Detail Detail;

    @Setter
    @Getter
    public static class Detail {
        private String ServiceTerms;
        private String PrivacyPolicyUrl;
        private String UserAgreementUrl;
        private String Loginparam;
    }
}

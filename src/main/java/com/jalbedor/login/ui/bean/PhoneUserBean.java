package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 手机号验证码登录结果
 */
@Setter
@Getter
public class PhoneUserBean {
    private int Code;
    private String Msg;
    private UserBean.Detail Detail;
}

package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 绑定邀请码结果
 */
@Setter
@Getter
public class BindIntiteResultBean {
    private int Code;
    private String Msg;
}

package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 匿名（设备）注册结果
 */
@Setter
@Getter
public class UserAnonyMousBean {
    private int Code;
    private String Msg;
    private String Token;
    private String Userid;
}

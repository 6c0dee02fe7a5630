package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 通用返回
 */
@Setter
@Getter
public class HttpResoneBean {
    private int Code;
    private String Msg;
}

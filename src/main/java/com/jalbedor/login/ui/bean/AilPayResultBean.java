package com.jalbedor.login.ui.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 支付宝 H5 下单结果，detail 为支付表单 HTML
 */
@Setter
@Getter
public class AilPayResultBean {
    private int Code;
    private String Msg;
    private String TradeNo;
    private String Detail;
}

package com.jalbedor.snmi_sugg.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 反馈用户（按设备注册）
 */
@Setter
@Getter
public class FeedabackUserBean {
    private int Code;
    private String Token;
}

package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 微信 H5 下单结果；Detail 是 JSON 文本，内含 mweb_url
 */
@Setter
@Getter
public class WechatPayResponse {
    private int Code;
    private String Msg;
    private String TradeNo;
    private String Detail;

    @Setter
    @Getter
    public static class Detail {
        private String mweb_url;
    }
}

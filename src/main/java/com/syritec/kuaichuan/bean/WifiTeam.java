package com.syritec.kuaichuan.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 群组（热点）信息，二维码内容
 */
@Setter
@Getter
public class WifiTeam {

    private String ssid;
    private String pwd;
    private String ip;
    private UserInfo userInfo;
}

package com.syritec.kuaichuan.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 局域网内的用户（设备）
 */
@Setter
@Getter
public class UserInfo implements Serializable {

    private String userName;
    private String alias;
    private String groupName;
    private String ip;
    private String mac;
    private int msgCount;
}

package com.syritec.kuaichuan.bean;

import lombok.Getter;

/**
 * 收到的消息
 */
@Getter
public class ChatMessage {

    private String senderIp;
    private String senderName;
    private String msg;

    public ChatMessage(String senderIp, String senderName, String msg) {
        this.senderIp = senderIp;
        this.senderName = senderName;
        this.msg = msg;
    }
}

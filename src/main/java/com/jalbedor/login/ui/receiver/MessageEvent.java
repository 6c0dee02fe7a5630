package com.jalbedor.login.ui.receiver;

/**
 * EventBus 消息，如 "登录成功"
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

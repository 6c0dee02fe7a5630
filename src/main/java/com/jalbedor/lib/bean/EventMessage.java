package com.jalbedor.lib.bean;

/**
 * EventBus 消息，如 "hide_ad"
 */
public class EventMessage {
    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Single callback that receives a ChatMessage and returns a boolean.
 */
package com.syritec.kuaichuan.callback;

import com.syritec.kuaichuan.bean.ChatMessage;

public interface ReceiveMsgListener {
    boolean receive(ChatMessage msgBean);
}

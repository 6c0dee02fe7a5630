/*
 * Callback that is handed each received ChatMessage and returns a boolean result.
 */
package com.syritec.tongbu.callback;

import com.syritec.tongbu.bean.ChatMessage;

public interface ReceiveMsgListener {

	public boolean receive(ChatMessage message);
}

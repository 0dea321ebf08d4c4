/*
 * Callback contract for code that handles one Smack message at a time through processMessage.
 */
package com.garvero.community.controller.listener;

import org.jivesoftware.smack.packet.Message;

/**
 * @ClassName: OnMessageListener
 * @Description: Message监听器接口
 */
public interface OnMessageListener {

	void processMessage(Message message);
}

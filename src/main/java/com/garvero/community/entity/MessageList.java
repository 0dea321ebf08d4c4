package com.garvero.community.entity;

/**
 * 消息列表的一条消息 (a system message of the member's message list). All values are text;
 * messageTotal is the list's total count, copied onto every item.
 */
public class MessageList {
	private String messagePushId;// 推送id
	private String messageId;// 消息id
	private String messageTitle;// 标题
	private String messageStatus;// 读取状态
	private String messageReceiveTime;// 接收时间
	private String messageBelongTo;// 所属
	private String messageTotal;// 总条数

	public String getMessagePushId() {
		return messagePushId;
	}

	public void setMessagePushId(String messagePushId) {
		this.messagePushId = messagePushId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getMessageReceiveTime() {
		return messageReceiveTime;
	}

	public void setMessageReceiveTime(String messageReceiveTime) {
		this.messageReceiveTime = messageReceiveTime;
	}

	public String getMessageBelongTo() {
		return messageBelongTo;
	}

	public void setMessageBelongTo(String messageBelongTo) {
		this.messageBelongTo = messageBelongTo;
	}

	public String getMessageTotal() {
		return messageTotal;
	}

	public void setMessageTotal(String messageTotal) {
		this.messageTotal = messageTotal;
	}
}

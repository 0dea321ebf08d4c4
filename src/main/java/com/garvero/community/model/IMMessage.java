package com.garvero.community.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天消息 of the group chat and the old one-to-one chat, as MessageManager stores it.
 * <p>
 * msgType 0 is a received message, 1 a sent one. time is the send or arrival time in epoch
 * milliseconds, as text; messages sort by it, oldest first. A group order message has orderflage 1
 * with its msgId and totalPrice (its goods are rows of im_msg_order). readFlage is 0 while unread,
 * 1 once read.
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {

	private String content;
	private String fromSubJid;
	private String imagesURL;
	private boolean imagfalg;
	private int msgType;
	private String time;
	private String userIcon;
	private String voiceLength;
	private String voiceURL;
	private String msgId;
	private String totalPrice;
	private int orderflage;
	private int readFlage;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getImagesURL() {
		return imagesURL;
	}

	public void setImagesURL(String imagesURL) {
		this.imagesURL = imagesURL;
	}

	public void setImagfalg(boolean imagfalg) {
		this.imagfalg = imagfalg;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getVoiceURL() {
		return voiceURL;
	}

	public void setVoiceURL(String voiceURL) {
		this.voiceURL = voiceURL;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getOrderflage() {
		return orderflage;
	}

	public void setOrderflage(int orderflage) {
		this.orderflage = orderflage;
	}

	public int getReadFlage() {
		return readFlage;
	}

	public void setReadFlage(int readFlage) {
		this.readFlage = readFlage;
	}

	/**
	 * Oldest first. A time that is missing or not a number sorts before every other.
	 */
	@Override
	public int compareTo(IMMessage another) {
		long mine = parseTime(time);
		long other = parseTime(another.time);
		return mine < other ? -1 : (mine == other ? 0 : 1);
	}

	private static long parseTime(String time) {
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(fromSubJid);
		dest.writeString(imagesURL);
		dest.writeInt(imagfalg ? 1 : 0);
		dest.writeInt(msgType);
		dest.writeString(time);
		dest.writeString(userIcon);
		dest.writeString(voiceLength);
		dest.writeString(voiceURL);
		dest.writeString(msgId);
		dest.writeString(totalPrice);
		dest.writeInt(orderflage);
		dest.writeInt(readFlage);
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		@Override
		public IMMessage createFromParcel(Parcel source) {
			IMMessage message = new IMMessage();
			message.content = source.readString();
			message.fromSubJid = source.readString();
			message.imagesURL = source.readString();
			message.imagfalg = source.readInt() == 1;
			message.msgType = source.readInt();
			message.time = source.readString();
			message.userIcon = source.readString();
			message.voiceLength = source.readString();
			message.voiceURL = source.readString();
			message.msgId = source.readString();
			message.totalPrice = source.readString();
			message.orderflage = source.readInt();
			message.readFlage = source.readInt();
			return message;
		}

		@Override
		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};
}

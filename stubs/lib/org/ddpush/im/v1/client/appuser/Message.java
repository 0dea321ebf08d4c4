/*
 * Stand-in for the DDPush client library's Message: one packet received from the push server, as
 * handed to TCPClientBase.onPushMessage(...). getData() is the whole packet, 5-byte header
 * included, so the content starts at offset 5 (see TCPClientBase for the layout).
 */
package org.ddpush.im.v1.client.appuser;

public final class Message {

	private final byte[] mData;

	/** data: a whole server packet (5-byte header, then the content). */
	public Message(byte[] data) {
		mData = data;
	}

	/** The command byte (header offset 2), 0..255. */
	public int getCmd() {
		return mData[2] & 0xff;
	}

	/** The whole packet: header (5 bytes) and content. */
	public byte[] getData() {
		return mData;
	}

	/** The content length from the header (offsets 3-4, big-endian). */
	public int getContentLength() {
		return ((mData[3] & 0xff) << 8) | (mData[4] & 0xff);
	}
}

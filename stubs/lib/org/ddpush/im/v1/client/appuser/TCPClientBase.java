/*
 * Stand-in for the DDPush client library's TCPClientBase: a push client over one TCP connection,
 * subclassed by the app (ddpush/OnlineService.MyTcpClient).
 */
package org.ddpush.im.v1.client.appuser;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Push client: keeps one TCP connection to server:port open, says who it is with heartbeats, and
 * hands each push packet to {@link #onPushMessage(Message)}.
 *
 * <p>Wire format (all integers big-endian, unsigned):
 * <pre>
 * client -> server, 21-byte header then content:
 *   offset 0   version        1 byte   always 1
 *   offset 1   appid          1 byte   the appid given to the constructor (1..255)
 *   offset 2   cmd            1 byte
 *   offset 3   uuid          16 bytes  the uuid given to the constructor
 *   offset 19  content length 2 bytes
 *   offset 21  content
 * server -> client, 5-byte header then content:
 *   offset 0   version        1 byte   must be 1 (else the client drops the connection)
 *   offset 1   appid          1 byte   not checked
 *   offset 2   cmd            1 byte
 *   offset 3   content length 2 bytes
 *   offset 5   content
 * commands:
 *   0x00 heartbeat  client: length 0, sent right after connecting (this is the handshake that
 *                   tells the server the uuid on this connection) and again whenever
 *                   heartbeatInterval seconds have passed since the client's last send.
 *                   server: may send it, length 0; counted, not passed on, not acknowledged.
 *   0x10 notice     server: length 0.  Client acks with 0x10, length 0.
 *   0x11 id notice  server: length 8 (an id, 64-bit).  Client acks with 0x11, length 8, the
 *                   same 8 bytes.
 *   0x20 custom     server: length 1..65535 (the app reads UTF-8 JSON).  Client acks with
 *                   0x20, length 0.
 *   The ack is sent before onPushMessage is called. A 0x10/0x11/0x20 packet with a wrong length
 *   drops the connection; packets with other commands are counted and ignored.
 * </pre>
 * Connection: connect timeout as given; after an error, EOF or a protocol error the client
 * reconnects after 1 s (while hasNetworkConnection() is false it waits, checking every 1 s).
 * One daemon thread does all of it; onPushMessage and trySystemSleep run on that thread.
 * Every packet written counts in getSentPackets(), every packet read in getReceivedPackets().
 */
public abstract class TCPClientBase {

	private static final String TAG = "TCPClientBase";

	private static final int VERSION = 1;
	private static final int CMD_HEARTBEAT = 0x00;
	private static final int CMD_NOTICE = 0x10;
	private static final int CMD_ID_NOTICE = 0x11;
	private static final int CMD_CUSTOM = 0x20;
	private static final int SERVER_HEADER_LENGTH = 5;
	private static final int RETRY_DELAY_MS = 1000;
	private static final int READ_POLL_MS = 1000;

	private final byte[] mUuid;
	private final int mAppId;
	private final String mServer;
	private final int mPort;
	private final int mConnectTimeout;
	private volatile int mHeartbeatInterval = 50;

	private volatile boolean mStopped;
	private Thread mThread;
	private volatile Socket mSocket;
	private volatile long mSentPackets;
	private volatile long mReceivedPackets;
	private long mLastSent;

	/**
	 * @param uuid 16 bytes naming this client
	 * @param appid 1..255
	 * @param connectTimeout seconds
	 */
	public TCPClientBase(byte[] uuid, int appid, String server, int port, int connectTimeout) {
		if (uuid == null || uuid.length != 16) {
			throw new IllegalArgumentException("uuid must be 16 bytes");
		}
		if (appid < 1 || appid > 255) {
			throw new IllegalArgumentException("appid must be 1..255");
		}
		if (server == null || server.trim().length() == 0 || port < 1 || port > 65535) {
			throw new IllegalArgumentException("bad server address");
		}
		mUuid = uuid.clone();
		mAppId = appid;
		mServer = server;
		mPort = port;
		mConnectTimeout = connectTimeout;
	}

	/** Seconds between heartbeats (default 50). */
	public void setHeartbeatInterval(int seconds) {
		if (seconds > 0) {
			mHeartbeatInterval = seconds;
		}
	}

	public long getSentPackets() {
		return mSentPackets;
	}

	public long getReceivedPackets() {
		return mReceivedPackets;
	}

	/** Starts the connection thread (once; later calls do nothing). */
	public synchronized void start() {
		if (mThread != null || mStopped) {
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, TAG);
		mThread.setDaemon(true);
		mThread.start();
	}

	/** Closes the connection and ends the thread; the client cannot be started again. */
	public synchronized void stop() {
		mStopped = true;
		closeSocket();
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	/** Whether the device has a network now; the client waits while it has none. */
	public abstract boolean hasNetworkConnection();

	/** Called when the client has nothing to do for the moment (it may let the device sleep). */
	public abstract void trySystemSleep();

	/** Called on the client's thread with each 0x10, 0x11 and 0x20 packet, after its ack. */
	public abstract void onPushMessage(Message message);

	private void loop() {
		while (!mStopped) {
			if (hasNetworkConnection()) {
				try {
					session();
				} catch (IOException e) {
					if (!mStopped) {
						Log.w(TAG, "connection to " + mServer + ":" + mPort + " ended: " + e);
					}
				} finally {
					closeSocket();
				}
			}
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e) {
				// stop() interrupts; the loop condition decides
			}
		}
	}

	private void session() throws IOException {
		Socket socket = new Socket();
		mSocket = socket;
		if (mStopped) {
			return;
		}
		socket.connect(new InetSocketAddress(mServer, mPort), mConnectTimeout * 1000);
		socket.setSoTimeout(READ_POLL_MS);
		socket.setTcpNoDelay(true);
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		send(out, CMD_HEARTBEAT, new byte[0]);
		trySystemSleep();
		byte[] header = new byte[SERVER_HEADER_LENGTH];
		while (!mStopped) {
			readFully(in, out, header, 0, SERVER_HEADER_LENGTH);
			if ((header[0] & 0xff) != VERSION) {
				throw new IOException("bad version " + (header[0] & 0xff));
			}
			int length = ((header[3] & 0xff) << 8) | (header[4] & 0xff);
			byte[] data = new byte[SERVER_HEADER_LENGTH + length];
			System.arraycopy(header, 0, data, 0, SERVER_HEADER_LENGTH);
			readFully(in, out, data, SERVER_HEADER_LENGTH, length);
			mReceivedPackets++;
			int cmd = header[2] & 0xff;
			byte[] ack = null;
			if (cmd == CMD_NOTICE) {
				checkLength(cmd, length == 0);
				ack = new byte[0];
			} else if (cmd == CMD_ID_NOTICE) {
				checkLength(cmd, length == 8);
				ack = new byte[8];
				System.arraycopy(data, SERVER_HEADER_LENGTH, ack, 0, 8);
			} else if (cmd == CMD_CUSTOM) {
				checkLength(cmd, length >= 1);
				ack = new byte[0];
			}
			if (ack != null) {
				send(out, cmd, ack);
				try {
					onPushMessage(new Message(data));
				} catch (RuntimeException e) {
					Log.e(TAG, "onPushMessage failed", e);
				}
			}
			heartbeatIfDue(out);
			trySystemSleep();
		}
	}

	private static void checkLength(int cmd, boolean ok) throws IOException {
		if (!ok) {
			throw new IOException("bad length for cmd " + cmd);
		}
	}

	/** Reads len bytes; while waiting it sends heartbeats when due. */
	private void readFully(InputStream in, OutputStream out, byte[] buffer, int off, int len)
			throws IOException {
		while (len > 0) {
			if (mStopped) {
				throw new IOException("stopped");
			}
			int n;
			try {
				n = in.read(buffer, off, len);
			} catch (SocketTimeoutException e) {
				if (heartbeatIfDue(out)) {
					trySystemSleep();
				}
				continue;
			}
			if (n < 0) {
				throw new EOFException("closed by server");
			}
			off += n;
			len -= n;
		}
	}

	private boolean heartbeatIfDue(OutputStream out) throws IOException {
		if (System.currentTimeMillis() - mLastSent < mHeartbeatInterval * 1000L) {
			return false;
		}
		send(out, CMD_HEARTBEAT, new byte[0]);
		return true;
	}

	private void send(OutputStream out, int cmd, byte[] content) throws IOException {
		byte[] packet = new byte[21 + content.length];
		packet[0] = (byte) VERSION;
		packet[1] = (byte) mAppId;
		packet[2] = (byte) cmd;
		System.arraycopy(mUuid, 0, packet, 3, 16);
		packet[19] = (byte) (content.length >> 8);
		packet[20] = (byte) content.length;
		System.arraycopy(content, 0, packet, 21, content.length);
		out.write(packet);
		out.flush();
		mSentPackets++;
		mLastSent = System.currentTimeMillis();
	}

	private void closeSocket() {
		Socket socket = mSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

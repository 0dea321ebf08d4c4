/*
 * Stand-in for the app's DDPush push server (the real server can't be had). Not part of the app.
 * It speaks the wire format of the DDPush client stand-in (stubs/lib/org/ddpush/im/v1/client/appuser/
 * TCPClientBase, whose javadoc has the layout) and runs inside the backend stand-in's process
 * (standin.backend.PushApi starts it and pushes through it).
 *
 * Clients are kept by uuid: the 16 bytes every client packet carries (its first packet, a heartbeat, is
 * the handshake). The app's uuid is Util.md5Byte(ANDROID_ID) (ddpush/OnlineService.resetClient), i.e.
 * the MD5 of the UTF-8 bytes of the device's ANDROID_ID, and it sends nothing else. The same ANDROID_ID
 * reaches the backend as the deviceToken of login and registration, so the backend finds a member's
 * client as uuidOf(member's deviceToken).
 */
package standin.push;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {

	/** The port the app's OnlineService connects to (push.example:9967). */
	public static final int PORT = 9967;

	private static final int VERSION = 1, CMD_CUSTOM = 0x20, CLIENT_HEADER = 21, MAX_CONTENT = 0xffff;

	/** uuid (hex) -> the newest connection that said it has this uuid */
	private final Map<String, Client> clients = new ConcurrentHashMap<>();
	private ServerSocket serverSocket;

	/** Listens on 127.0.0.1:port; one daemon thread accepts, one per connection reads. */
	public synchronized void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "push-accept");
		t.setDaemon(true);
		t.start();
	}

	/** The uuid the app's client uses on a device with this ANDROID_ID (= the member's deviceToken). */
	public static byte[] uuidOf(String androidId) {
		try {
			return MessageDigest.getInstance("MD5").digest(
					(androidId == null ? "" : androidId).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isOnline(byte[] uuid) {
		return clients.containsKey(hex(uuid));
	}

	/**
	 * Sends a 0x20 push ([1][appid][0x20][len u16][content]) to the client with this uuid and waits up to
	 * ackMillis for its ack. Returns false when no such client is connected, the write fails or no ack came.
	 */
	public boolean push(byte[] uuid, String content, long ackMillis) {
		Client c = clients.get(hex(uuid));
		byte[] body = content.getBytes(StandardCharsets.UTF_8);
		if (c == null || body.length < 1 || body.length > MAX_CONTENT) {
			return false;
		}
		return c.push(body, ackMillis);
	}

	private void accept() {
		while (true) {
			Socket s;
			try {
				s = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			Client c = new Client(s);
			Thread t = new Thread(c::read, "push-client");
			t.setDaemon(true);
			t.start();
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** One client connection. */
	private final class Client {
		private final Socket socket;
		private String uuid;
		private int appId = 1;
		private long pushesSent, acksReceived;

		Client(Socket socket) {
			this.socket = socket;
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[CLIENT_HEADER];
				while (true) {
					in.readFully(header);
					if ((header[0] & 0xff) != VERSION) {
						throw new IOException("bad version " + (header[0] & 0xff));
					}
					int cmd = header[2] & 0xff;
					byte[] id = new byte[16];
					System.arraycopy(header, 3, id, 0, 16);
					int length = ((header[19] & 0xff) << 8) | (header[20] & 0xff);
					in.readFully(new byte[length]);
					if (uuid == null) {
						synchronized (this) {
							appId = header[1] & 0xff;
							uuid = hex(id);
						}
						clients.put(uuid, this);
					}
					if (cmd == CMD_CUSTOM) {
						synchronized (this) {
							acksReceived++;
							notifyAll();
						}
					}
					// heartbeats (0x00) and the 0x10/0x11 acks need no answer
				}
			} catch (EOFException e) {
				// the client closed the connection
			} catch (IOException e) {
				// reset
			} finally {
				if (uuid != null) {
					clients.remove(uuid, this);
				}
				close();
			}
		}

		synchronized boolean push(byte[] body, long ackMillis) {
			byte[] packet = new byte[5 + body.length];
			packet[0] = (byte) VERSION;
			packet[1] = (byte) appId;
			packet[2] = (byte) CMD_CUSTOM;
			packet[3] = (byte) (body.length >> 8);
			packet[4] = (byte) body.length;
			System.arraycopy(body, 0, packet, 5, body.length);
			try {
				OutputStream out = socket.getOutputStream();
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				close();
				return false;
			}
			long want = ++pushesSent;
			long end = System.currentTimeMillis() + ackMillis;
			while (acksReceived < want) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				try {
					wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return false;
				}
			}
			return true;
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

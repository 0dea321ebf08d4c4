/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 *
 * Serves the app's HTTP API (/client/<module>/<action>.action, /butler/employee/loadEmployees.action)
 * and files under /image on 127.0.0.1 ports 8090, 3535 and 9090 (every path on every port), for
 * all the placeholder host names the app uses (map them to 127.0.0.1 with stubs/hosts and
 * -Djdk.net.hosts.file). State is in memory; the catalogue, communities, housekeepers, notices,
 * services and test members come from the seed file.
 *
 * System properties: standin.seed (default stubs/server/seed.json), standin.outbox (SMS outbox,
 * default target/sms-outbox.txt), standin.upload (default target/standin-upload),
 * standin.log=true (one line per request on stderr).
 * Stand-in-only paths: GET /standin/sms?phone=... (codes sent), GET /standin/order/dispatch?orderId=...
 * (the housekeeper sets an order on its way), GET /standin/version?version=..&miniVersion=..&url=..
 * (the app version the version check offers; see ShopApi.offerVersion).
 * GET/POST /standin/push?phone=...&title=...&content=...&type=...[&body=...] pushes a message to the member's
 * device through the push server stand-in on 9967 (see PushApi).
 * Prints "backend ready" when listening; stops on SIGTERM.
 */
package standin.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

	/** One endpoint. Throw Reply.err(code) to answer with an error code. */
	interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	public static final int[] PORTS = { 8090, 3535, 9090 };

	private final Store store = new Store();
	private final Sms sms;
	private final ShopApi shop;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Uploads uploads;
	private final List<HttpServer> servers = new ArrayList<>();
	private ExecutorService pool;
	private final boolean log = Boolean.getBoolean("standin.log");

	public BackendServer(Path seed, Path outbox, Path uploadDir) throws Exception {
		store.load(seed);
		Path seedDir = seed.toAbsolutePath().getParent();
		uploads = new Uploads(uploadDir, seedDir.resolve("image"), store);
		sms = new Sms(outbox, store);
		MemberApi members = new MemberApi(store, sms, uploads);
		shop = new ShopApi(store, sms, members);
		members.register(routes);
		shop.register(routes);
		new PropertyApi(store, uploads).register(routes);
		new ChatApi(store, uploads).register(routes);
		new PushApi(store).register(routes); // and the push server on 9967 (standin.push.PushServer)
		for (Map.Entry<Store.Member, String> e : store.seededPasswords.entrySet()) {
			members.onMemberCreated(e.getKey(), e.getValue());
		}
	}

	/** Listens on 127.0.0.1 on the given ports. */
	public void start(int... ports) throws IOException {
		pool = Executors.newFixedThreadPool(8);
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			server.createContext("/", this::serve);
			server.setExecutor(pool);
			server.start();
			servers.add(server);
		}
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			if (r.path.startsWith("/image/")) {
				serveFile(ex, r.path.substring(6));
				return;
			}
			JSONObject reply;
			int status = 200;
			synchronized (store) {
				try {
					reply = dispatch(r);
					if (reply == null) {
						status = 404;
						reply = Reply.fail(Reply.UNSUPPORTED);
					}
				} catch (Reply.Fail f) {
					reply = Reply.fail(f.code);
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					reply = Reply.fail(Reply.FAIL);
				}
			}
			if (log) {
				System.err.println(r.method + " " + r.host + " " + r.path + " -> " + status + " msg "
						+ reply.getString("msg"));
			}
			send(ex, status, "application/json;charset=UTF-8",
					JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private JSONObject dispatch(Req r) throws Exception {
		switch (r.path) {
		case "/standin/sms":
			return sms.query(r.paramOrEmpty("phone"));
		case "/standin/order/dispatch":
			return shop.dispatch(r);
		default:
			Handler h = routes.get(Keys.endpoint(r.path));
			return h == null ? null : h.handle(r);
		}
	}

	private void serveFile(HttpExchange ex, String imagePath) throws IOException {
		Path p = uploads.find(imagePath);
		if (p == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, Uploads.contentType(p), Files.readAllBytes(p));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
		Path outbox = Paths.get(System.getProperty("standin.outbox", "target/sms-outbox.txt"));
		Path upload = Paths.get(System.getProperty("standin.upload", "target/standin-upload"));
		BackendServer server = new BackendServer(seed, outbox, upload);
		server.start(PORTS);
		CountDownLatch stopped = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop();
			stopped.countDown();
		}));
		System.out.println("backend ready");
		System.out.flush();
		stopped.await();
	}
}

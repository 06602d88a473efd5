package cn.lorlarix.update;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cn.lorlarix.sdk.Sdk;

/** Plays the host app in tests and the start: its activity with a home page, and a local server. */
class Host {
	static final String CHECK = "/lorlarixWeb/productInfo/checkLastestVersion";
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final AtomicInteger requests = new AtomicInteger();
	/** While set, a body is sent in two halves, the second once the latch opens. */
	volatile CountDownLatch hold;
	HttpServer server;

	static FragmentActivity start() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Sdk.setActivity(activity);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment()).commitNow();
		return activity;
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	Host serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			byte[] body = files.get(ex.getRequestURI().getPath());
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				CountDownLatch latch = hold;
				int half = latch == null ? 0 : body.length / 2;
				out.write(body, 0, half);
				out.flush();
				try {
					if (latch != null) {
						latch.await(5, TimeUnit.SECONDS);
					}
				} catch (InterruptedException ignored) {
				}
				out.write(body, half, body.length - half);
			}
			ex.close();
		});
		server.start();
		System.setProperty("api.server", url(""));
		return this;
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	void latest(String version, boolean force) {
		files.put(CHECK, ("{\"data\":{\"version\":\"" + version + "\",\"description\":\"修复问题\",\"downloadURL\":\""
				+ url("app.apk") + "\",\"forceUpdate\":" + force + "}}").getBytes());
	}

	static byte[] apk() throws Exception {
		return Files.readAllBytes(Paths.get("target/resources.ap_"));
	}

	void stop() {
		server.stop(0);
	}
}

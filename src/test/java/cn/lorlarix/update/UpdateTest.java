/*
 * Tests the update plug-in end to end against a local HTTP server. setUp serves the files map on a
 * free port, points api.server at it and starts the host. Each test then either runs the version
 * check or opens the upgrade page directly, clicks its buttons, and checks the texts, toasts,
 * preferences, the saved apk and the install intent. A download can be paused halfway, so a
 * running download can be observed.
 */
package cn.lorlarix.update;

import static cn.lorlarix.update.CheckUpdateExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.PageIntent;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Maps a request path to the body served; a path with no entry gets a 404 with no body.
	 */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * While held is true, each response pauses after its first half for up to 5 s, until hold is
	 * counted down. Otherwise the wait is 0 s and no pause occurs. requested records whether any
	 * request reached the server.
	 */
	final CountDownLatch hold = new CountDownLatch(1);
	volatile boolean held, requested;
	HttpServer server;
	String api;
	FragmentActivity activity;
	File apk;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requested = true;
			byte[] body = files.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				// For the 3-byte "new", half is 1: "n" is sent, then the pause, then "ew". The
				// first byte already moves the progress bar while the download stays open.
				int half = body.length / 2;
				ex.getResponseBody().write(body, 0, half);
				ex.getResponseBody().flush();
				try {
					hold.await(held ? 5 : 0, TimeUnit.SECONDS);
				} catch (InterruptedException ignored) {
				}
				ex.getResponseBody().write(body, half, body.length - half);
			}
			ex.close();
		});
		server.start();
		api = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Must be set before any check, so the version request goes to this server.
		System.setProperty("api.server", api);
		activity = startHost();
		apk = new File(activity.getCacheDir(), "lorlarix.apk");
		// "new" is 3 bytes; laterCancelsDownloadAndCloses waits for exactly that length.
		files.put("/app.apk", "new".getBytes());
	}

	@After
	public void tearDown() {
		// Stops at once, without waiting for an exchange still held on the latch.
		server.stop(0);
	}

	private void latest(String version, boolean force) {
		files.put("/lorlarixWeb/productInfo/checkLastestVersion", ("{\"data\":{\"version\":\"" + version + "\",\"description\":"
				+ "\"修复问题\",\"downloadURL\":\"" + api + "app.apk\",\"forceUpdate\":" + force + "}}").getBytes());
	}

	/**
	 * Opens the upgrade page directly with its url, version and forceUpgrade extras, skipping the
	 * version check; the single idle commits the page.
	 */
	private void open(String version, boolean force) throws Exception {
		PageIntent intent = new PageIntent("upgrade", null);
		Bundle bundle = new Bundle();
		bundle.putString("url", api + "app.apk");
		bundle.putString("version", version);
		bundle.putBoolean("forceUpgrade", force);
		intent.putExtras(bundle);
		Sdk.page().gotoPage(intent, null);
		idleUntil(() -> true);
	}

	private String click(int id) throws Exception {
		page().findViewById(id).performClick();
		// Reads the labels right after the click, before idling, so the result shows what the
		// click set itself and not what later callbacks change.
		String buttons = buttons();
		idleUntil(() -> true);
		return buttons;
	}

	private String buttons() {
		return text(R.id.btn_sure) + "/" + text(R.id.btn_cancel);
	}

	private Intent installed() throws Exception {
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Takes the intent off the queue, so a later call sees only activities started after this
		// one.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newerVersionOpensUpgradePage() throws Exception {
		latest("2.0.0", false);
		checkVersion(false, () -> page() != null);
		assertEquals("新版本2.0.0 修复问题 立即升级/以后再说",
				text(R.id.yl_upgrade_tv_title) + " " + text(R.id.yl_upgrade_tv_content) + " " + buttons());
		// The check stores the latest version it got, even when it shows nothing.
		assertEquals("2.0.0", activity.getSharedPreferences("preferences", 0).getString("version", null));
	}

	@Test
	public void laterHoldsTwelveHoursUnlessForced() throws Exception {
		// A lastShowTime of now puts a non-forced prompt on hold. No page or toast then appears,
		// so the wait is on the stored version instead.
		activity.getSharedPreferences("yl_upgrade", 0).edit().putLong("lastShowTime", System.currentTimeMillis()).commit();
		latest("2.0.0", false);
		checkVersion(false, () -> activity.getSharedPreferences("preferences", 0).contains("version"));
		assertNull(page());
		latest("2.0.0", true);
		checkVersion(false, () -> page() != null);
		// In a forced update the divider and cancel button are hidden, the page stays after the
		// install starts, and the 12-hour hold does not apply.
		assertEquals(View.GONE, page().findViewById(R.id.view_divider).getVisibility());
		assertEquals("后台下载/", click(R.id.btn_sure));
		assertNotNull(installed());
		assertNotNull(page());
	}

	@Test
	public void tipsForSameVersionAndFailedRequest() throws Exception {
		latest("1.0.0", false);
		checkVersion(true, () -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		files.clear();
		ShadowToast.reset();
		checkVersion(true, () -> ShadowToast.getLatestToast() != null);
		assertEquals("网络又调皮了, 请稍后再试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apkAlreadyThereIsInstalledOnlyWhenItsVersionMatches() throws Exception {
		// The build's resource archive is a real package whose version the install step reads. It
		// matches 1.0.0, so it is installed without any request to the server.
		byte[] apkBytes = Files.readAllBytes(new File("target/resources.ap_").toPath());
		Files.write(apk.toPath(), apkBytes);
		open("1.0.0", false);
		click(R.id.btn_sure);
		assertEquals(Uri.fromFile(apk), installed().getData());
		assertFalse(requested);
		// An unreadable file is downloaded again, which replaces its content with "new".
		Files.write(apk.toPath(), "no apk".getBytes());
		click(R.id.btn_sure);
		assertNotNull(installed());
		assertEquals("new", new String(Files.readAllBytes(apk.toPath())));
		Files.write(apk.toPath(), apkBytes);
		// A valid archive is still downloaded again when its version differs from the one the page
		// asks for.
		open("2.0.0", false);
		click(R.id.btn_sure);
		assertNotNull(installed());
		assertEquals("new", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void failedDownloadToastsAndRestoresButtons() throws Exception {
		// With no files served, the download gets a 404.
		files.clear();
		open("2.0.0", false);
		click(R.id.btn_sure);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals("立即升级/以后再说", buttons());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Leaves a download paused halfway, with the progress bar already moved, for the two tests
	 * that follow.
	 */
	private void heldDownload() throws Exception {
		held = true;
		open("2.0.0", false);
		ProgressBar progress = page().findViewById(R.id.yl_upgrade_pb);
		assertEquals("后台下载/取消下载", click(R.id.btn_sure));
		idleUntil(() -> progress.getProgress() > 0);
	}

	@Test
	public void downloadsInBackgroundAndInstalls() throws Exception {
		heldDownload();
		// Background download closes the page but keeps the download going. Reopening the page
		// shows its progress and the same buttons.
		click(R.id.btn_sure);
		assertNull(page());
		open("2.0.0", false);
		ProgressBar progress = page().findViewById(R.id.yl_upgrade_pb);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("后台下载/取消下载", buttons());
		// Releases the second half, so the download completes and the apk is installed.
		hold.countDown();
		Intent intent = installed();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("new", new String(Files.readAllBytes(apk.toPath())));
		assertEquals(100, progress.getProgress());
		assertNull(page());
	}

	@Test
	public void laterCancelsDownloadAndCloses() throws Exception {
		heldDownload();
		// Cancelling during a download records lastShowTime, the 12-hour hold, and closes the
		// page.
		click(R.id.btn_cancel);
		assertTrue(activity.getSharedPreferences("yl_upgrade", 0).contains("lastShowTime"));
		assertNull(page());
		hold.countDown();
		// Waits up to about 5 s for the file to hold all 3 bytes. It then gives late callbacks 200
		// ms and the looper one more pass, so an install started after the cancel would be seen.
		idleUntil(() -> apk.length() == 3);
		Thread.sleep(200);
		idleUntil(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

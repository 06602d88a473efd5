/*
 * Drives the update plug-in as a host would, inside Robolectric. startHost creates the activity
 * the SDK uses and fills the content area with a blank fragment. checkVersion sends the
 * checkVersion message through a PluginEntry, then idleUntil pumps the main looper until a result
 * appears. page and text read the upgrade page's views afterwards, and UpdateTest reuses all of
 * these static helpers.
 */
package cn.lorlarix.update;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.update.ui.UpgradeFragment;

/** The start: plays the host app, which loads the plug-in and sends it checkVersion; prints what the user sees. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateExample {

	static FragmentActivity startHost() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Sdk.setActivity(activity);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment()).commitNow();
		return activity;
	}

	static void checkVersion(boolean showTips, BooleanSupplier until) throws InterruptedException {
		PluginMsg msg = new PluginMsg("checkVersion");
		msg.putInParam("showTips", showTips);
		// The reply reaches the UI through tasks posted to the main looper, so this call returns
		// before anything is shown; idleUntil does the waiting.
		new PluginEntry(new Plugin()).sendMsg(msg);
		idleUntil(until);
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs at most 250 rounds of 20 ms, about 5 s in all, then gives up without failing,
		// leaving the caller's assertions to report what is missing.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Runs tasks posted during the last sleep, and covers a done condition that was already
		// true before the first round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View page() {
		// Null whenever the top fragment is not the upgrade page, so page() != null tells whether
		// the check opened it.
		return Sdk.page().getTopFragment() instanceof UpgradeFragment ? Sdk.page().getTopFragment().getView() : null;
	}

	static String text(int id) {
		// Throws a NullPointerException if no upgrade page is on top, so call it only after page()
		// is known to be non-null.
		TextView view = page().findViewById(id);
		// A hidden view reads as "", so a hidden cancel button leaves nothing after the slash, for
		// example "后台下载/".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void run() throws Exception {
		startHost();
		// Tips are on unless the system property showTips is exactly "false". The wait ends on
		// either the page or a toast.
		checkVersion(!"false".equals(System.getProperty("showTips")), () -> page() != null || ShadowToast.getLatestToast() != null);
		System.out.println(page() != null ? text(R.id.yl_upgrade_tv_title) + "\n" + text(R.id.yl_upgrade_tv_content) + "\n["
				+ text(R.id.btn_sure) + "] [" + text(R.id.btn_cancel) + "]" : ShadowToast.getLatestToast() == null ? "nothing shown"
				: "toast: " + ShadowToast.getTextOfLatestToast());
	}
}

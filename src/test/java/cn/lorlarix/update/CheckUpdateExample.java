package cn.lorlarix.update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.update.ui.UpgradeFragment;

/**
 * The start: plays the host app, which loads the plug-in and sends it checkVersion, and prints what the user sees.
 * mvn -q test -Dtest=CheckUpdateExample -Dapi.server=http://127.0.0.1:8000/ [-DshowTips=false]
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateExample {

	@Test
	public void checkVersion() throws Exception {
		Host.start();
		PluginMsg msg = new PluginMsg("checkVersion");
		msg.putInParam("showTips", Boolean.valueOf(System.getProperty("showTips", "true")));
		new PluginEntry(new Plugin()).sendMsg(msg);
		Host.idleUntil(() -> Sdk.page().getTopFragment() instanceof UpgradeFragment || ShadowToast.getLatestToast() != null);
		if (Sdk.page().getTopFragment() instanceof UpgradeFragment) {
			View page = Sdk.page().getTopFragment().getView();
			System.out.println("page: " + text(page, R.id.yl_upgrade_tv_title) + "\n" + text(page, R.id.yl_upgrade_tv_content)
					+ "\n[" + text(page, R.id.btn_sure) + "] [" + text(page, R.id.btn_cancel) + "]");
		} else {
			System.out.println(ShadowToast.getLatestToast() == null ? "nothing shown" : "toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String text(View page, int id) {
		TextView view = page.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}
}

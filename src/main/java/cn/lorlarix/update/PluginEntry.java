/*
 * Handles a background "checkVersion" plugin message by asking the server for the latest version,
 * waiting for a page to be on screen, then either opening the "upgrade" page or showing a toast.
 * The "showTips" flag marks a user-started check: it forces the upgrade page whenever the versions
 * differ, and it enables the "already latest" and network-error toasts. Automatic checks show the
 * page only when the update is forced, or when more than twelve hours have passed since the
 * "lastShowTime" stored in the "yl_upgrade" preferences. The upgrade page's cancel button writes
 * that time. The message is returned at once, and the result arrives later through the callback.
 */
package cn.lorlarix.update;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.msg.AbsPluginEntry;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgEvent;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.update.biz.model.CheckUpdateParams;
import cn.lorlarix.update.biz.model.CheckUpdateResponse;

public class PluginEntry extends AbsPluginEntry {

	/**
	 * Minimum gap between unforced automatic prompts: 12 × 3600 × 1000 = 43,200,000 ms, which is
	 * twelve hours.
	 */
	private final static long UPGRADE_SHOW_SPAN = 12 * 3600 * 1000;

	public PluginEntry(Plugin plugin) {
		super(plugin);
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onDestroy() {

	}


	/**
	 * The request is asynchronous, so msg is returned before any result arrives.
	 */
	@PluginMsgEvent(cmd = "checkVersion", background = true)
	private PluginMsg checkVersion(PluginMsg msg) {
		final Boolean showTips = (Boolean) msg.getInParam("showTips");
		Sdk.http().get(new CheckUpdateParams(), new Callback.PrepareCallback<CheckUpdateResponse, CheckUpdateResponse>() {

			@Override
			public CheckUpdateResponse prepare(CheckUpdateResponse rawData) {
				// Polls up to 15 times, one second apart, for a top fragment. If none appears it
				// returns null, so onSuccess sees no data; a manual check then still shows the
				// "already latest" toast.
				int maxCount = 15; // 最多等待15秒
				while (Sdk.page().getTopFragment() == null && maxCount > 0) {
					--maxCount;
					try {
						Thread.sleep(1000);
					} catch (Throwable ex) {
						LogUtil.e(ex.getMessage(), ex);
					}
				}
				return Sdk.page().getTopFragment() == null ? null : rawData;
			}

			@Override
			public void onSuccess(CheckUpdateResponse result) {
				CheckUpdateResponse.CheckLatestVersionData data = null;
				boolean showUpgradeTips = false;
				boolean needDownload = false;
				String newVersion = "";
				if (result != null && result.getData() != null) {
					data = result.getData();
					Preferences preferences = Preferences.getInstance();
					// The server's version is stored whether or not it differs from the running
					// one.
					preferences.setVersion(data.getVersion());
					String currVersion = VersionUtil.getAppVersionName();
					newVersion = data.getVersion();
					// Any non-empty version string that differs from the current name counts as
					// new, in either direction. An empty or missing version leaves needDownload
					// false, so no page is shown.
					if (!TextUtils.isEmpty(newVersion)) {
						if (!newVersion.equals(currVersion)) {
							needDownload = true;
						} else {
							needDownload = false;
						}
					}
                    if (needDownload) {
                        // 强制升级或手动触发升级时总是弹窗
                        if (showTips || data.isForceUpdate()) {
                            showUpgradeTips = true;
                        } else {
                            SharedPreferences sp = SharedPrefsUtil.getSharedPreferences("yl_upgrade");
                            // The default of 0 makes the first automatic check always pass the
                            // twelve-hour test.
                            long lastShowTime = sp.getLong("lastShowTime", 0);
                            if (System.currentTimeMillis() - lastShowTime > UPGRADE_SHOW_SPAN) {
                                showUpgradeTips = true;
                            } else {
                                showUpgradeTips = false;
                            }
                        }
                    }
				}

				// data is non-null here, because showUpgradeTips is only set inside the null check
				// above.
				if (showUpgradeTips) {
					PageIntent intent = new PageIntent("upgrade", null);
					intent.setAnimations(Anims.FADE_IN);
					// These keys must match the ones UpgradeFragment reads in onViewCreated.
					Bundle bundle = new Bundle();
					bundle.putString("title", "新版本" + newVersion);
					bundle.putString("content", data.getDescription());
					bundle.putString("url", data.getDownloadURL());
					bundle.putString("version", newVersion);
					bundle.putBoolean("forceUpgrade", data.isForceUpdate());
					intent.putExtras(bundle);
					Sdk.page().gotoPage(intent, null);
				} else {
					// Reached on a manual check when the versions match or the response had no
					// data.
					if (showTips && !needDownload) {
						ToastUtil.show("当前已是最新版本");
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors on automatic checks stay silent.
				if (showTips) {
					ToastUtil.show("网络又调皮了, 请稍后再试!");
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

		return msg;
	}

}

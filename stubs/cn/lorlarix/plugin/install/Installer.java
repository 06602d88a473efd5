// Stand-in for the host framework's installer: reads an archive's version with the PackageManager.
package cn.lorlarix.plugin.install;

import android.content.pm.PackageInfo;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.Sdk;

public class Installer {
	public static void loadPluginConfig(String apkPath, Callback.CommonCallback<Config> callback) {
		PackageInfo info = Sdk.getActivity().getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			callback.onError(new IllegalArgumentException("no package: " + apkPath), false);
		} else {
			callback.onSuccess(new Config(info.versionName));
		}
		callback.onFinished();
	}
}

// Stand-in for the host SDK's version helper: the app's manifest versionName.
package cn.lorlarix.sdk.util;

import android.content.pm.PackageManager;

import cn.lorlarix.sdk.Sdk;

public class VersionUtil {
	public static String getAppVersionName() {
		try {
			return Sdk.getActivity().getPackageManager().getPackageInfo(Sdk.getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			return "";
		}
	}
}

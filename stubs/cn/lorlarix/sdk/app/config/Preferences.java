// Stand-in for the host SDK's app preferences.
package cn.lorlarix.sdk.app.config;

import cn.lorlarix.sdk.util.SharedPrefsUtil;

public class Preferences {
	private static final Preferences instance = new Preferences();

	public static Preferences getInstance() {
		return instance;
	}

	public void setVersion(String version) {
		SharedPrefsUtil.getSharedPreferences("preferences").edit().putString("version", version).apply();
	}
}

// Stand-in for the host framework's plug-in config read from an archive.
package cn.lorlarix.plugin.install;

public class Config {
	private final String versionName;

	public Config(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}
}

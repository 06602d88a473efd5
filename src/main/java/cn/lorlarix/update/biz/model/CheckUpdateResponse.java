/*
 * Holds the reply of the latest-version check: one data object carrying the version, its
 * description, the download URL and a force flag, matching the {"data":{...}} JSON the tests
 * serve. No field has a setter.
 */
package cn.lorlarix.update.biz.model;

public class CheckUpdateResponse {

	private CheckLatestVersionData data;

	public CheckLatestVersionData getData() {
		return data;
	}

	public static class CheckLatestVersionData {
		private String version;
		private String description;
		private String downloadURL;
		private boolean forceUpdate;

		public String getVersion() {
			return version;
		}

		public String getDescription() {
			return description;
		}

		public String getDownloadURL() {
			return downloadURL;
		}

		public boolean isForceUpdate() {
			return forceUpdate;
		}
	}
}

// Stand-in for the host SDK's page intent: a named page, or a plain intent for another activity.
package cn.lorlarix.sdk.page;

import android.content.Intent;

import cn.lorlarix.sdk.config.Anims;

public class PageIntent extends Intent {
	private String pageName;

	public PageIntent() {
	}

	public PageIntent(String pageName, String pluginId) {
		this.pageName = pageName;
	}

	public String getPageName() {
		return pageName;
	}

	public void setAnimations(Anims anims) {
		// the stand-in host shows pages without animation
	}
}

// Stand-in for the host SDK's entry: the host activity, the HTTP and page managers.
package cn.lorlarix.sdk;

import android.support.v4.app.FragmentActivity;

import cn.lorlarix.sdk.http.HttpManager;
import cn.lorlarix.sdk.page.PageManager;

public final class Sdk {
	private static final HttpManager http = new HttpManager();
	private static final PageManager page = new PageManager();
	private static FragmentActivity activity;

	public static void setActivity(FragmentActivity hostActivity) {
		activity = hostActivity;
	}

	public static FragmentActivity getActivity() {
		return activity;
	}

	public static HttpManager http() {
		return http;
	}

	public static PageManager page() {
		return page;
	}
}

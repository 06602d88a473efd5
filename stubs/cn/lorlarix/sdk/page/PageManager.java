// Stand-in for the host SDK's page manager: pages declared in the manifest's meta-data, shown over the host's content.
package cn.lorlarix.sdk.page;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.lorlarix.sdk.Sdk;

public class PageManager {

	public void gotoPage(PageIntent intent, Object caller) {
		FragmentActivity activity = Sdk.getActivity();
		if (intent.getPageName() == null) {
			activity.startActivity(intent);
			return;
		}
		try {
			String cls = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(intent.getPageName());
			BaseFragment page = (BaseFragment) Class.forName(cls).newInstance();
			page.setArguments(intent.getExtras());
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			(page.isOverlayFragment() ? transaction.add(android.R.id.content, page)
					: transaction.replace(android.R.id.content, page)).commit();
		} catch (Exception ex) {
			throw new IllegalArgumentException("no page " + intent.getPageName(), ex);
		}
	}

	public Fragment getTopFragment() {
		FragmentActivity activity = Sdk.getActivity();
		return activity == null ? null : activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
}

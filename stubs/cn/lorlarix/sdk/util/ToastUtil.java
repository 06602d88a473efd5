// Stand-in for the host SDK's toast helper.
package cn.lorlarix.sdk.util;

import android.widget.Toast;

import cn.lorlarix.sdk.Sdk;

public class ToastUtil {
	public static void show(String text) {
		Toast.makeText(Sdk.getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}

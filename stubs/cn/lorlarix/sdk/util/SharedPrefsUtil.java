// Stand-in for the host SDK's preferences helper.
package cn.lorlarix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorlarix.sdk.Sdk;

public class SharedPrefsUtil {
	public static SharedPreferences getSharedPreferences(String name) {
		return Sdk.getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}

// Stand-in for the host framework's log helper.
package cn.lorlarix.common.util;

import android.util.Log;

public class LogUtil {
	public static void e(String msg, Throwable ex) {
		Log.e("lorlarix", msg, ex);
	}
}

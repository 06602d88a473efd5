// Stand-in for the host SDK's file helper: the temp dir is the host's cache dir.
package cn.lorlarix.sdk.util;

import java.io.File;

import cn.lorlarix.sdk.Sdk;

public class FileUtil {
	public static File getTempDir() {
		return Sdk.getActivity().getCacheDir();
	}
}

package com.mivario.dev.util;

import android.os.Build;

import java.io.File;

public class RootUtil {
	private static final String[] ROOT_PATHS = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
			"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su" };

	/**
	 * True where the device shows root: a test-keys build, or a su binary or Superuser app at the
	 * usual paths.
	 */
	public static boolean isRootedPhone() {
		String buildTags = Build.TAGS;
		// Build.TAGS may be null. test-keys alone is enough to count as rooted.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}
		// Any one of these paths found is enough.
		for (String path : ROOT_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}

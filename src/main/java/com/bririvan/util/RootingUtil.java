/*
 * Static checks on the device that take no account of their Context argument. checkVM compares
 * Build constants with values that emulator images report. checkRooted looks for test-keys in the
 * build tags or an su binary at one of a fixed set of paths. Each returns true at the first match.
 */
package com.bririvan.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 에뮬레이터와 루팅 단말 확인
 */
public class RootingUtil {

	/** Places where a rooted device keeps its su binary. */
	private static final String[] SU_PATHS = {
		"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
		"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
	};

	/** An emulator image shows itself in its Build values. */
	public static boolean checkVM(Context context) {
		// The tests are independent and any single match is enough, so one such value on a real
		// handset flags it too.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.equals("sdk")
				|| Build.PRODUCT.equals("google_sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}

	/** A build signed with test keys, or an su binary in the usual places. */
	public static boolean checkRooted(Context context) {
		// Build.TAGS can be null, hence the check before contains.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		// Only the file's existence is checked; it need not be runnable.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}

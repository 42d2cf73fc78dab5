/*
 * Stand-in for the GCM push client (com.google.android.gcm.GCMRegistrar); it is not served and
 * its push service can't be reached here. checkDevice throws where the Google services package
 * is missing, as the real client does; nothing is ever registered, so the id stays empty.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

	/**
	 * Only the package is checked here; the real client also throws on Android releases too old
	 * for it.
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Device does not have package com.google.android.gsf");
		}
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}
}

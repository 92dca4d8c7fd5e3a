package com.dorroLor.file.organizer;

import android.content.Context;
import android.content.pm.PackageManager;

public class AlarmReceiver {

	public static final String ProPackage = "com.dorroLor.file.organizer.unlocker";

	/** What the last check found, read by AppFunctions.safeBuffer(). */
	static boolean addOnInstalled = false;

	/**
	 * True when the package manager has packageName installed; the answer is kept for
	 * AppFunctions.safeBuffer().
	 */
	public static boolean isAddOnInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			addOnInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			addOnInstalled = false;
		}
		return addOnInstalled;
	}
}

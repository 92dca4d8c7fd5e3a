package com.dorroLor.file.organizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;

public class AppFunctions {

	public static SharedPreferences sharedMediaPrefs = null;
	public static SqlUtils sqlUtils = new SqlUtils();
	public static PendingIntent schedulePendingIntent = null;
	public static DisplayMetrics metrics = null;
	public static boolean isLoggable = true;

	/**
	 * 1 when AlarmReceiver.isAddOnInstalled last found the unlocker installed, else 0.
	 */
	public static int safeBuffer() {
		return AlarmReceiver.addOnInstalled ? 1 : 0;
	}

	/**
	 * Shows a tip through Tips_Help, which skips it when the user ticked "Do not show this in the
	 * future" for that key.
	 */
	public static void showTips(String tip, String key, Context context) {
		try {
			Intent intent = new Intent(context, Tips_Help.class);
			intent.putExtra("Tips", tip);
			intent.putExtra("Key", key);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a status-bar notification whose tap opens the unlocker's store page.
	 */
	public static void showUpgradeNotification(Context context) {
		try {
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification note = new Notification(R.drawable.ic_status, "Upgrade to unlock the Ad free version.", System.currentTimeMillis());
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AlarmReceiver.ProPackage));
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			note.setLatestEventInfo(context, context.getString(R.string.app_name), "Upgrade to unlock the Ad free version.", pi);
			note.flags |= Notification.FLAG_AUTO_CANCEL;
			mNM.notify(2, note);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Exercises the app's broadcast receivers under Robolectric: each test seeds state through the
 * helpers inherited from FreshProcess, sends a system broadcast, lets the resulting work finish,
 * then checks what the receivers left behind. The media-mount test sends one intent twice, first
 * without and then with the unlocker, so the missing service and the later sorted file come from
 * the same broadcast. Work set off by a broadcast is awaited with waitFor or by idling the main
 * looper, because the assertions read its effects rather than the send itself.
 */
package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReceiversTest extends FreshProcess {

	@Test
	public void sdMountRunsTheServiceOnlyWithTheUnlocker() throws Exception {
		File source = new File(storage, "Inbox");
		file(source, "note.txt");
		AppFunctions.sqlUtils.createAllTables(app); // made when the app was last opened
		prefs().edit().putString("sourceFolder", source.getPath()).putBoolean("toggle_run_when_sd_mounted", true).commit();
		// Robolectric registers manifest receivers by their actions alone, so a file: data URI
		// matches no filter there; the system's delivery is played by naming the receiver.
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage)).setClass(app, GenericReceiver.class);

		app.sendBroadcast(mounted);
		// Fifty rounds of idling and a 10 ms sleep, about half a second in all, give any triggered
		// work time to reach the looper, so the null check below cannot pass just because nothing
		// had run yet.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(shadowOf(app).peekNextStartedService());

		// The same intent is sent again once the unlocker is present, so only that change
		// separates the two outcomes.
		installUnlocker();
		app.sendBroadcast(mounted);
		runStartedService();
		// The file is filed by its extension, so note.txt lands in Other Files/txt.
		assertTrue(sorted("Other Files/txt/note.txt").isFile());
	}

	@Test
	public void bootWithRunOnceADaySetsADailyAlarm() {
		installUnlocker();
		prefs().edit().putBoolean("toggle_run_once_a_day", true).commit();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The alarm is set after the broadcast returns, so the test polls for it instead of
		// asserting at once.
		waitFor("the alarm", () -> alarms.peekNextScheduledAlarm() != null);

		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void userPresentWithHomeOpenPostsTheUpgradeNoticeAndAsksForARating() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		waitFor("the rating prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The first posted notification is the upgrade notice, and its content intent opens the
		// store page of the pro package.
		Notification upgrade = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("market://details?id=" + AlarmReceiver.ProPackage, shadowOf(upgrade.contentIntent).getSavedIntent().getDataString());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Support Us!", shadowOf(prompt).getTitle().toString());

		// Accepting the prompt stores app_rated_1 and opens this app's own store page from Home,
		// which owns the dialog.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the rating to be recorded", () -> prefs().getBoolean("app_rated_1", false));
		assertEquals("market://details?id=com.dorroLor.file.organizer", shadowOf(home).getNextStartedActivity().getDataString());
	}
}

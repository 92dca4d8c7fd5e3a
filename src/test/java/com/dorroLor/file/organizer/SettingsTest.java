/*
 * Walks the settings screen as a user reaches it, opening Settings from the intent that Home's
 * settings button starts. Tests without the unlocker see disabled schedule toggles, the upgrade
 * entry and a Tips_Help prompt that a ticked checkbox suppresses on the next launch. With the
 * unlocker they see the schedules enabled and a daily alarm aimed at GenericReceiver. Preferences
 * are clicked through the ListView so the real click path runs.
 */
package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends FreshProcess {

	/**
	 * Settings is built from Home's started intent, so it gets exactly what Home passes.
	 */
	private Settings openSettings() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btnSettings).performClick();
		return Robolectric.buildActivity(Settings.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void withoutTheUnlockerSchedulesAreLockedAndTheUnlockerTipShowsUntilTicked() {
		Settings settings = openSettings();

		assertFalse(settings.findPreference("toggle_run_when_sd_mounted").isEnabled());
		assertFalse(settings.findPreference("toggle_run_once_a_day").isEnabled());
		assertEquals(settings.UpgradePrefs, settings.upgradeCat.getPreference(0));
		// Opening Settings without the unlocker starts Tips_Help at once, and Key names the
		// preference that later hides it.
		Intent tip = shadowOf(settings).getNextStartedActivity();
		assertEquals(Tips_Help.class.getName(), tip.getComponent().getClassName());
		assertEquals("hide_unlocker_prompt", tip.getStringExtra("Key"));

		Robolectric.buildActivity(Tips_Help.class, tip).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds the tip text as child 0 and the "don't show again" checkbox as
		// child 1.
		LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
		assertEquals(tip.getStringExtra("Tips"), ((TextView) content.getChildAt(0)).getText().toString());
		((CheckBox) content.getChildAt(1)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the button's effects complete before Tips_Help is launched again.
		shadowOf(Looper.getMainLooper()).idle();

		// Clearing the recorded dialogs means a null below can only come from the second launch.
		ShadowAlertDialog.reset();
		Tips_Help again = Robolectric.buildActivity(Tips_Help.class, tip).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(again.isFinishing());
	}

	@Test
	public void withTheUnlockerRunOnceADaySetsADailyAlarm() {
		installUnlocker();
		Settings settings = openSettings();

		assertTrue(settings.findPreference("toggle_run_when_sd_mounted").isEnabled());
		// With the unlocker the category keeps one entry, TellFriendPrefs, in place of the upgrade
		// entry.
		assertEquals(1, settings.upgradeCat.getPreferenceCount());
		assertEquals(settings.TellFriendPrefs, settings.upgradeCat.getPreference(0));

		CheckBoxPreference onceADay = (CheckBoxPreference) settings.findPreference("toggle_run_once_a_day");
		tap((ListView) settings.findViewById(android.R.id.list), onceADay);
		assertTrue(onceADay.isChecked());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The repeating alarm's pending intent targets GenericReceiver, the same receiver the
		// media-mount broadcast reaches.
		assertEquals(GenericReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aboutThisApplicationShowsTheNameAndVersion() {
		Settings settings = openSettings();
		// Drops the Tips_Help start queued when Settings opened, so the next started activity is
		// About.
		shadowOf(settings).clearNextStartedActivities();
		tap((ListView) settings.findViewById(android.R.id.list), settings.AboutPrefs);

		About about = Robolectric.buildActivity(About.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		TextView shown = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		// Name and version are joined by a newline into one string.
		assertEquals("File & Media Organizer\nVersion 1.0", shown.getText().toString());
	}
}

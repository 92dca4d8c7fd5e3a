/*
 * End-to-end Robolectric tests of Home working with FileService. Each test sets preferences,
 * builds Home and clicks Start. It then runs the started service through runStartedService or by
 * hand, and checks files on storage, the runs list and the FileLog screen for a run. Undo, Delete
 * and Clear log are driven through the context and options menus, and a last test checks the
 * show-settings-on-start preference.
 */
package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

public class HomeTest extends FreshProcess {

	/**
	 * Renders a fresh row at the position just to read one column's text.
	 */
	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void longPressChoose(Home home, ListView runs, int position, int itemId) {
		// Instead of a real long press, builds menu info carrying the row's adapter id, the run's
		// _id, which onContextItemSelected reads.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, runs.getAdapter().getItemId(position));
		home.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void startOrganizesTheSourceFolderAndListsTheRunAndItsFiles() throws Exception {
		File source = new File(storage, "Inbox");
		File song = file(source, "song.mp3");
		File note = file(source, "note.txt");
		// Audio files are moved and other files copied, so the song leaves Inbox while note.txt
		// stays.
		prefs().edit().putString("sourceFolder", source.getPath()).putString("actionRule_Audio", "Move").putString("actionRule_Generic", "Copy").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		home.findViewById(R.id.btnStartService).performClick();
		runStartedService();

		assertTrue(sorted("Music/Unknown Artist/Unknown Album/song.mp3").isFile());
		assertFalse(song.exists());
		assertTrue(sorted("Other Files/txt/note.txt").isFile());
		assertTrue(note.exists());
		ListView runs = (ListView) home.findViewById(R.id.lstHomeOptions);
		assertEquals(1, runs.getAdapter().getCount());
		// Both files count toward the single run, so its row reads "2 files".
		assertEquals("2 files", text(runs, 0, R.id.txtCol2));

		shadowOf(runs).performItemClick(0);
		// Opens the FileLog that Home started on the row click, with its LogID extra.
		FileLog log = Robolectric.buildActivity(FileLog.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView records = (ListView) log.findViewById(R.id.lstFileStats);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals(new HashSet<String>(Arrays.asList("song.mp3", "note.txt")), new HashSet<String>(Arrays.asList(text(records, 0, R.id.txtCol1), text(records, 1, R.id.txtCol1))));
	}

	@Test
	public void stopDuringARunEndsIt() throws Exception {
		File source = new File(storage, "Inbox");
		// 500 files make the run long enough to be stopped partway.
		for (int i = 0; i < 500; i++) {
			file(source, "note" + i + ".txt");
		}
		prefs().edit().putString("sourceFolder", source.getPath()).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btnStartService).performClick();
		// The service is driven by hand rather than by runStartedService, so the test can stop it
		// mid-run.
		ServiceController<FileService> service = Robolectric.buildService(FileService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		File copies = sorted("Other Files/txt");
		waitFor("the run to begin", () -> copies.list() != null && copies.list().length > 0);

		// The Stop button only records a stop request, so destroy plays the system's part.
		home.findViewById(R.id.btnStopService).performClick();
		assertEquals(FileService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();

		assertTrue(FileService.serviceTerminated);
		waitFor("the run to end", () -> shadowOf(app).getNextStoppedService() != null);
		// Fewer than 500 copies shows that the run ended early.
		assertTrue(copies.list().length < 500);
	}

	@Test
	public void undoDeleteAndClearLog() throws Exception {
		File source = new File(storage, "Inbox");
		File song = file(source, "song.mp3");
		prefs().edit().putString("sourceFolder", source.getPath()).putString("actionRule_Audio", "Move").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView runs = (ListView) home.findViewById(R.id.lstHomeOptions);
		TextView noRecords = (TextView) home.findViewById(R.id.txtNoRecords);
		home.findViewById(R.id.btnStartService).performClick();
		runStartedService();
		File moved = sorted("Music/Unknown Artist/Unknown Album/song.mp3");
		assertTrue(moved.isFile());

		int logID = (int) runs.getAdapter().getItemId(0);
		// Item 1 is Undo: the moved song returns to Inbox and its record is removed.
		longPressChoose(home, runs, 0, 1);
		assertTrue(song.isFile());
		assertFalse(moved.exists());
		FileLog log = Robolectric.buildActivity(FileLog.class, new Intent(app, FileLog.class).putExtra("LogID", logID)).setup().get();
		TextView noFileRecords = (TextView) log.findViewById(R.id.txtNoRecords);
		assertEquals(View.VISIBLE, noFileRecords.getVisibility());
		// With its only record reverted, the run's log has no file records left.
		assertTrue(noFileRecords.getText().toString().startsWith("No file records found in this log."));

		// Item 2 is Delete, which removes the only run, so the message shows.
		longPressChoose(home, runs, 0, 2);
		assertEquals(View.VISIBLE, noRecords.getVisibility());
		assertEquals("No recently processed files.", noRecords.getText().toString());

		// A second run gives Clear log something to clear.
		home.findViewById(R.id.btnStartService).performClick();
		runStartedService();
		assertEquals(View.GONE, noRecords.getVisibility());
		shadowOf(home).clickMenuItem(R.id.menu_clearlog);
		assertEquals(View.VISIBLE, noRecords.getVisibility());
	}

	@Test
	public void showSettingsScreenOnStartOpensSettings() {
		prefs().edit().putBoolean("toggle_show_settings_on_start", true).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

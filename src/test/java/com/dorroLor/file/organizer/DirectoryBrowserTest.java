/*
 * Robolectric tests of the DirectoryBrowser folder picker. Each test creates folders or files in
 * the mocked external storage and opens the picker for a browse type. It then waits for the listed
 * names, sorts by clicking headers or navigates by clicking rows, and checks which folder the
 * select button saves in preferences. Names are read by rendering each adapter row and taking its
 * second column, with row 0 showing "Go Back". Waiting idles the main looper, since the listing
 * reaches the screen through work posted there.
 */
package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DirectoryBrowserTest extends FreshProcess {

	private DirectoryBrowser browser;
	private ListView list;

	/**
	 * The directory must exist before its modification time can be set.
	 */
	private File folder(String name, long modified) {
		File f = new File(storage, name);
		f.mkdirs();
		f.setLastModified(modified);
		return f;
	}

	private ActivityController<DirectoryBrowser> openBrowser(String browseType) {
		// The last test expects a Destination picker to save under the key named by the
		// destinationFolder extra.
		Intent intent = new Intent(app, DirectoryBrowser.class).putExtra("BrowseType", browseType).putExtra("destinationFolder", "destinationFolder_Audio");
		ActivityController<DirectoryBrowser> controller = Robolectric.buildActivity(DirectoryBrowser.class, intent).setup();
		browser = controller.get();
		list = (ListView) browser.findViewById(R.id.lstFileList);
		return controller;
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		// Before an adapter is set this returns an empty list, so waitFor keeps polling instead of
		// failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtCol2)).getText().toString());
		}
		return names;
	}

	private void waitForList(String... names) {
		waitFor("the list " + Arrays.asList(names), () -> shown().equals(Arrays.asList(names)));
	}

	private void select(String key) {
		// Presses the select button with a raw ACTION_DOWN touch event, then waits until the key
		// shows up in preferences.
		browser.findViewById(R.id.btnSelectFolder).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(key + " to be saved", () -> prefs().contains(key));
	}

	@Test
	public void dateHeaderOrdersFoldersByModificationTimeBothWays() {
		// Times are epoch milliseconds: Gamma is oldest, then Alpha, then Beta. The first listing
		// is alphabetical.
		folder("Alpha", 1000000000000L);
		folder("Beta", 1500000000000L);
		folder("Gamma", 900000000000L);
		openBrowser("Source");
		waitForList("Go Back", "Alpha", "Beta", "Gamma");

		// The first click sorts oldest first and the second reverses it.
		browser.findViewById(R.id.txtHeaderCol4).performClick();
		waitForList("Go Back", "Gamma", "Alpha", "Beta");
		browser.findViewById(R.id.txtHeaderCol4).performClick();
		waitForList("Go Back", "Beta", "Alpha", "Gamma");
	}

	@Test
	public void sizeHeaderOrdersBySize() throws Exception {
		// Each file's content is its own name, so the sizes are 10, 7 and 5 bytes.
		file(storage, "aaaaaa.txt");
		file(storage, "bbb.txt");
		file(storage, "c.txt");
		openBrowser("Source");
		waitForList("Go Back", "aaaaaa.txt", "bbb.txt", "c.txt");

		// One click sorts smallest first: c.txt, then bbb.txt, then aaaaaa.txt.
		browser.findViewById(R.id.txtHeaderCol3).performClick();
		waitForList("Go Back", "c.txt", "bbb.txt", "aaaaaa.txt");
	}

	@Test
	public void afterGoBackSelectSavesTheFolderShown() throws Exception {
		// Row 1 enters Music, which holds Rock; row 0 then goes back up to storage. Select must
		// save storage, not Music.
		new File(folder("Music", 1000000000000L), "Rock").mkdirs();
		openBrowser("Source");
		waitForList("Go Back", "Music");

		shadowOf(list).performItemClick(1);
		Thread.sleep(500); // the folder is scanned meanwhile; the list changes on the main thread alone
		// Without idling the looper, the list still shows the old folder.
		assertEquals(Arrays.asList("Go Back", "Music"), shown());
		waitForList("Go Back", "Rock");
		shadowOf(list).performItemClick(0);
		waitForList("Go Back", "Music");
		select("sourceFolder");

		assertEquals(storage.getPath(), prefs().getString("sourceFolder", null));
	}

	@Test
	public void afterTappingAFileSelectSavesTheFolderShown() throws Exception {
		file(storage, "song.mp3");
		openBrowser("Source");
		waitForList("Go Back", "song.mp3");

		// Tapping a file leaves the shown folder unchanged, so select still saves storage.
		shadowOf(list).performItemClick(1);
		select("sourceFolder");

		assertEquals(storage.getPath(), prefs().getString("sourceFolder", null));
	}

	@Test
	public void aPickerOpenedAgainSelectsTheFolderItShows() {
		folder("Music", 1000000000000L);
		ActivityController<DirectoryBrowser> source = openBrowser("Source");
		waitForList("Go Back", "Music");
		select("sourceFolder");
		// The first picker is fully destroyed before a second one opens, in the same process.
		source.pause().stop().destroy();

		openBrowser("Destination");
		waitForList("Go Back", "Music");
		select("destinationFolder_Audio");

		assertEquals(storage.getPath(), prefs().getString("destinationFolder_Audio", null));
	}
}

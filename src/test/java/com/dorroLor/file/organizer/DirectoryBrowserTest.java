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

public class DirectoryBrowserTest extends FreshProcess {

	private DirectoryBrowser browser;
	private ListView list;

	private File folder(String name, long modified) {
		File f = new File(storage, name);
		f.mkdirs();
		f.setLastModified(modified);
		return f;
	}

	private void openSourceBrowser() {
		browser = Robolectric.buildActivity(DirectoryBrowser.class, new Intent(app, DirectoryBrowser.class).putExtra("BrowseType", "Source")).setup().get();
		list = (ListView) browser.findViewById(R.id.lstFileList);
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtCol2)).getText().toString());
		}
		return names;
	}

	private void waitForList(String... names) {
		waitFor("the list " + Arrays.asList(names), () -> shown().equals(Arrays.asList(names)));
	}

	@Test
	public void dateHeaderOrdersFoldersByModificationTimeBothWays() {
		folder("Alpha", 1000000000000L);
		folder("Beta", 1500000000000L);
		folder("Gamma", 900000000000L);
		openSourceBrowser();
		waitForList("Go Back", "Alpha", "Beta", "Gamma");

		browser.findViewById(R.id.txtHeaderCol4).performClick();
		waitForList("Go Back", "Gamma", "Alpha", "Beta");
		browser.findViewById(R.id.txtHeaderCol4).performClick();
		waitForList("Go Back", "Beta", "Alpha", "Gamma");
	}

	@Test
	public void sizeHeaderOrdersBySize() throws Exception {
		file(storage, "aaaaaa.txt");
		file(storage, "bbb.txt");
		file(storage, "c.txt");
		openSourceBrowser();
		waitForList("Go Back", "aaaaaa.txt", "bbb.txt", "c.txt");

		browser.findViewById(R.id.txtHeaderCol3).performClick();
		waitForList("Go Back", "c.txt", "bbb.txt", "aaaaaa.txt");
	}

	@Test
	public void afterGoBackSelectSavesTheFolderShown() {
		new File(folder("Music", 1000000000000L), "Rock").mkdirs();
		openSourceBrowser();
		waitForList("Go Back", "Music");

		shadowOf(list).performItemClick(1);
		waitForList("Go Back", "Rock");
		shadowOf(list).performItemClick(0);
		waitForList("Go Back", "Music");
		browser.findViewById(R.id.btnSelectFolder).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor("the source folder to be saved", () -> prefs().contains("sourceFolder"));

		assertEquals(storage.getPath(), prefs().getString("sourceFolder", null));
	}
}

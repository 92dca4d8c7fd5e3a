/*
 * Builds Home through its full lifecycle with mounted external storage, then prints a text picture
 * of its screen. The picture holds the title and the three button labels in brackets. It then
 * holds either the no-records message or one line per run with its date and file count. Nothing is
 * asserted.
 */
package com.dorroLor.file.organizer;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app with Robolectric as its host, as Android starts its launcher activity, and
 * prints what Home shows. Not a test: it runs by name only (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		StringBuilder screen = new StringBuilder("\n==== Home ====\n");
		screen.append(((TextView) home.findViewById(R.id.txtHomeTitle)).getText()).append('\n');
		for (int id : new int[] { R.id.btnStartService, R.id.btnStopService, R.id.btnSettings }) {
			screen.append('[').append(((Button) home.findViewById(id)).getText()).append("] ");
		}
		screen.append('\n');
		TextView noRecords = (TextView) home.findViewById(R.id.txtNoRecords);
		ListView runs = (ListView) home.findViewById(R.id.lstHomeOptions);
		// The message's visibility picks the branch, since showRuns shows it only when there are
		// no runs.
		if (noRecords.getVisibility() == View.VISIBLE) {
			screen.append(noRecords.getText()).append('\n');
		} else {
			for (int i = 0; i < runs.getAdapter().getCount(); i++) {
				View row = runs.getAdapter().getView(i, null, runs);
				screen.append(((TextView) row.findViewById(R.id.txtCol1)).getText()).append("  ").append(((TextView) row.findViewById(R.id.txtCol2)).getText()).append('\n');
			}
		}
		System.out.println(screen.append("==============\n"));
	}
}

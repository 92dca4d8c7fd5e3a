/*
 * Builds a padded text view with the app name and the manifest versionName, and makes it the whole
 * screen.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and the versionName of its manifest.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txtAbout = new TextView(this);
		txtAbout.setPadding(16, 16, 16, 16);
		try {
			// If the package lookup throws, the view keeps no text but is still shown.
			txtAbout.setText(getString(R.string.app_name) + "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(txtAbout);
	}
}

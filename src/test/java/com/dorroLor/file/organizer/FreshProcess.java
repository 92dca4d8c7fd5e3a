package com.dorroLor.file.organizer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test starts as a fresh process would: the app's statics empty, external storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshProcess {

	protected Application app;
	protected File storage;

	@Before
	public void freshProcess() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		storage = Environment.getExternalStorageDirectory();
		AppFunctions.sqlUtils = new SqlUtils();
		AppFunctions.sharedMediaPrefs = null;
		AlarmReceiver.addOnInstalled = false;
		Home.globalContext = null;
		Home.mHandler = null;
		FileService.serviceTerminated = true;
		GlobalReceiver.ratingDialog = null;
		DirectoryBrowser.folderEntries = null;
	}

	/** Idles the main looper, where the app's threads post their work, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Taps the row of a list that shows the given item. */
	protected static void tap(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** The unlocker add-on, as test code alone may install it. */
	protected void installUnlocker() {
		PackageInfo unlocker = new PackageInfo();
		unlocker.packageName = AlarmReceiver.ProPackage;
		shadowOf(app.getPackageManager()).installPackage(unlocker);
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Where a run puts a file under the default destination folder. */
	protected File sorted(String path) {
		return new File(storage, "File & Media Organizer/__Root__Folder__/" + path);
	}

	protected File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Plays the system's part for the FileService that was started, until its run has ended. */
	protected void runStartedService() {
		waitFor("FileService to start", () -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(FileService.class, started).create().startCommand(0, 1);
		waitFor("the run to end", () -> shadowOf(app).getNextStoppedService() != null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Checks the folders a run files media into. Song paths come from tags set on the shadowed
 * metadata retriever, and video and photo paths from records in a test content provider registered
 * under the media authority. A sub-folder pattern chosen on the Rules screen also shapes the path.
 * Each test fills an Inbox folder, runs it through Home and FileService, and asserts the path
 * under the default destination.
 */
package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class OrganizeRulesTest extends FreshProcess {

	/** The media database as the media scanner fills it: a table a media type, queried as asked. */
	public static class MediaRecords extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database.
			db = SQLiteDatabase.create(null);
			// SQLite accepts columns without types, so any value can be stored.
			db.execSQL("CREATE TABLE video (_data, artist, album, datetaken, category, duration, title)");
			db.execSQL("CREATE TABLE images (_data, datetaken, bucket_display_name)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getPathSegments().get(1), null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void organize(File source) {
		prefs().edit().putString("sourceFolder", source.getPath()).commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btnStartService).performClick();
		runStartedService();
	}

	@Test
	public void aSongGoesUnderTheArtistAndAlbumOfItsTags() throws Exception {
		File source = new File(storage, "Inbox");
		File song = file(source, "song.mp3");
		// Tags are keyed by absolute path, which is the path the run reads.
		ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann Artist");
		ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "First Album");

		organize(source);

		assertTrue(sorted("Music/Ann Artist/First Album/song.mp3").isFile());
	}

	@Test
	public void videosAndPhotosGoUnderTheirMediaRecordsWhateverTheirNames() throws Exception {
		File source = new File(storage, "Inbox");
		// The names contain apostrophes; the test expects each file still to be matched to its
		// record.
		File clip = file(source, "Don't stop.mp4");
		File photo = file(source, "Tom's party.jpg");
		// Registering under the media authority routes MediaStore queries and inserts to
		// MediaRecords.
		Robolectric.setupContentProvider(MediaRecords.class, "media");
		ContentValues video = new ContentValues();
		video.put(MediaStore.Video.Media.DATA, clip.getAbsolutePath());
		video.put(MediaStore.Video.Media.ARTIST, "Ann Artist");
		video.put(MediaStore.Video.Media.ALBUM, "Live");
		video.put(MediaStore.Video.Media.DURATION, "185000");
		app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
		// 1435000000000 ms after the epoch falls in 2015, hence the folder Year 2015.
		image.put(MediaStore.Images.Media.DATE_TAKEN, 1435000000000L);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

		organize(source);

		assertTrue(sorted("Videos/Ann Artist/Live/Don't stop.mp4").isFile());
		assertTrue(sorted("Photos/Year 2015/Tom's party.jpg").isFile());
	}

	@Test
	public void choosingMoviesYearSortsVideosIntoYearFolders() throws Exception {
		Rules rules = Robolectric.buildActivity(Rules.class, new Intent(app, Rules.class).putExtra("RuleType", "Rules (Video Files)")).setup().get();
		// tap clicks the row whose adapter item equals the sub-folder pattern preference object.
		tap((ListView) rules.findViewById(android.R.id.list), rules.SubFolderPatternPrefs);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The pattern is stored with literal backslashes, as compared below.
		tap(choice.getListView(), "\\Movies\\Year\\");
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the choice be written before preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\\Movies\\Year\\", prefs().getString("subFolderPattern_Video", null));

		File source = new File(storage, "Inbox");
		file(source, "clip.mp4");
		organize(source);

		// clip.mp4 has no media record, so its year folder reads Unknown Year.
		assertTrue(sorted("Movies/Unknown Year/clip.mp4").isFile());
	}
}

package com.dorroLor.file.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class OrganizeRulesTest extends FreshProcess {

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
		ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann Artist");
		ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "First Album");

		organize(source);

		assertTrue(sorted("Music/Ann Artist/First Album/song.mp3").isFile());
	}

	@Test
	public void choosingMoviesYearSortsVideosIntoYearFolders() throws Exception {
		Rules rules = Robolectric.buildActivity(Rules.class, new Intent(app, Rules.class).putExtra("RuleType", "Rules (Video Files)")).setup().get();
		tap((ListView) rules.findViewById(android.R.id.list), rules.SubFolderPatternPrefs);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		tap(choice.getListView(), "\\Movies\\Year\\");
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\\Movies\\Year\\", prefs().getString("subFolderPattern_Video", null));

		File source = new File(storage, "Inbox");
		file(source, "clip.mp4");
		organize(source);

		assertTrue(sorted("Movies/Unknown Year/clip.mp4").isFile());
	}
}

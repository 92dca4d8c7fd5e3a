/*
 * Reads artist, album, genre, year and duration from an audio file's tags with the platform's
 * metadata retriever. The finally block releases the retriever whether or not reading failed.
 */
package com.dorroLor.file.organizer;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads an audio file's own tags. A missing text tag reads "unknown", a missing number 0.
 */
public class AudioMetaReader {

	public String mArtist = "unknown";
	public String mAlbum = "unknown";
	public String mGenre = "unknown";
	public int mYear = 0;
	public int mDuration = 0;

	public AudioMetaReader(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// If the file cannot be opened this throws, and every field keeps its default.
			retriever.setDataSource(path);
			mArtist = getText(retriever, MediaMetadataRetriever.METADATA_KEY_ARTIST);
			mAlbum = getText(retriever, MediaMetadataRetriever.METADATA_KEY_ALBUM);
			mGenre = getText(retriever, MediaMetadataRetriever.METADATA_KEY_GENRE);
			mYear = getNumber(retriever, MediaMetadataRetriever.METADATA_KEY_YEAR);
			mDuration = getNumber(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String getText(MediaMetadataRetriever retriever, int key) {
		String value = retriever.extractMetadata(key);
		// A whitespace-only tag counts as missing: "  " gives "unknown", and " Ann " gives "Ann".
		return (value == null || value.trim().length() == 0) ? "unknown" : value.trim();
	}

	private static int getNumber(MediaMetadataRetriever retriever, int key) {
		try {
			// A missing tag gives null and a non-numeric one fails to parse; both land in the
			// catch and read 0.
			return Integer.parseInt(retriever.extractMetadata(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}

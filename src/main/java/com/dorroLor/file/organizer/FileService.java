/*
 * Runs a foreground Android service that walks a source folder on external storage and copies,
 * moves or deletes each file according to per-type preferences for audio, video, image and other
 * files. onStart posts a running notification and starts a worker thread. That thread locks the
 * Home activity's orientation, opens a job-log row, runs the recursive scanOrganize, stores the
 * processed count, restores the UI through Home.mHandler, posts a completion notification and
 * stops the service. scanOrganize asks buildSubDirectory for a relative destination built from
 * audio tags, the media database or the last-modified date, and logs each handled file under the
 * job row id. The static serviceTerminated flag, set by onDestroy, is checked before each entry,
 * so a stop ends the walk early.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Media;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.text.WordUtils;

public class FileService extends Service {

	// member vars
	public static LinkedHashMap<String, String[]> extentionLog = null;
	public HorizontalScrollView horiView = null;
	public LinearLayout linColumns = null;
	public static Context globalContext = null;
	public static Intent globalIntent = null;
	public static String AllBytes = null;
	/**
	 * Written by the worker thread and by onDestroy on the main thread; volatile makes a stop
	 * visible to the running loops. It starts true and is cleared only just before scanOrganize
	 * begins.
	 */
	public static volatile boolean serviceTerminated = true;
	/**
	 * Counts files successfully copied, moved or deleted in the current run. It is reset at run
	 * start and in onDestroy, and read for the job log and the completion message.
	 */
	public int NumofFilesProcessed = 0;

	/**
	 * Parameter type lists used in onCreate to look up startForeground(int, Notification) and
	 * stopForeground(boolean) by reflection.
	 */
	private static final Class[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };
	private static NotificationManager mNM;
	/**
	 * Null when the reflective lookup failed, which sends the compat methods down their fallback
	 * paths.
	 */
	private static Method mStartForeground;
	private static Method mStopForeground;
	/**
	 * Argument arrays reused by every reflective invoke instead of being allocated per call.
	 */
	private static Object[] mStartForegroundArgs = new Object[2];
	private static Object[] mStopForegroundArgs = new Object[1];

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder; clients call getService on it to reach this running
		// instance directly.
		return new BoomServiceBinder();
	}

	public class BoomServiceBinder extends Binder {
		public FileService getService() {
			return FileService.this;
		}
	}

	/**
	 * Invokes the reflected startForeground on globalContext, which onCreate sets to this service,
	 * and only logs a failed invoke. Without the method, it leaves foreground state and posts the
	 * notification itself through mNM under the same id.
	 */
	public void startForegroundCompat(int id, Notification notification) {
		// If we have the new startForeground API, then use it.
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			try {
				mStartForeground.invoke(globalContext, mStartForegroundArgs);
			} catch (InvocationTargetException e) {
				// Should not happen.
				Log.w("ApiDemos", "Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				// Should not happen.
				Log.w("ApiDemos", "Unable to invoke startForeground", e);
			}
			return;
		}

		// Fall back on the old API.
		stopForeground(true);
		// mNM is assigned in onCreate, so this path relies on onCreate having run first.
		mNM.notify(id, notification);
	}

	/**
	 * On the reflective path it passes true so the notification goes away with the foreground
	 * state, and id is not used there. The fallback cancels notification id and then calls
	 * stopForeground(false). Any exception is swallowed by the outer catch.
	 */
	public void stopForegroundCompat(int id) {
		try {
			// If we have the new stopForeground API, then use it.
			if (mStopForeground != null) {
				mStopForegroundArgs[0] = Boolean.TRUE;
				try {
					mStopForeground.invoke(globalContext, mStopForegroundArgs);
				} catch (InvocationTargetException e) {
					// Should not happen.
					Log.w("ApiDemos", "Unable to invoke stopForeground", e);
				} catch (IllegalAccessException e) {
					// Should not happen.
					Log.w("ApiDemos", "Unable to invoke stopForeground", e);
				}
				return;
			}

			// Fall back on the old API.
			mNM.cancel(id);
			((Service)globalContext).stopForeground(false);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// mNM and globalContext are static and are read by the compat methods and by the worker
		// thread, so they are set before anything else.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		globalContext = this;
		// A Handler built here binds to the looper of the thread running onCreate, the main
		// thread, so later posts from the worker run on the UI thread.
		if (Home.mHandler == null) {
			Home.mHandler = new Handler();
		}
		try {
			// getMethod finds public methods, inherited ones included, with exactly these
			// parameter types.
			mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStopForeground = mStartForeground = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// terminate loop
			serviceTerminated = true;
			NumofFilesProcessed = 0;
			// Id 1 matches the foreground notification from onStart, so the notification posted
			// below replaces it.
			stopForegroundCompat(1);

			// this is showing in the status bar box
			Notification note = new Notification(R.drawable.ic_status, "Service has been terminated.", System.currentTimeMillis());

			// the content of the notification
			Intent i = new Intent(this, Home.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
			note.setLatestEventInfo(this, "File & Media Organizer", "File & Media Organizer service has now stopped.", pi);
			// FLAG_NO_CLEAR keeps the notification in place when the user clears all
			// notifications.
			note.flags |= Notification.FLAG_NO_CLEAR;

			// send it off to the OS with the same ID as the foreground state
			mNM.notify(1, note);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enters the foreground with notification id 1, then runs the whole scan on a new thread so
	 * the main thread is not blocked by file I/O.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		try {
			Notification note = new Notification(R.drawable.ic_status, "File & Media Organizer service is running.", System.currentTimeMillis());
			Intent i = new Intent(this, Home.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
			note.setLatestEventInfo(this, "File & Media Organizer", "File & Media Organizer service is running.", pi);
			note.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(1, note);

			// run the scan in the background
			new Thread() {
				public void run() {
					try {
						// Posted to Home.mHandler because the progress views and orientation
						// belong to the Home activity and must be touched on the UI thread.
						Home.mHandler.post(new Runnable() {
							public void run() {
								try {
									// locks device orientation to the current
									// landscape or portrait
									lockOrientation(Home.globalContext);
									// show progress bar
									if (Home.progressBar != null || !Home.progressBar.isShowing()) {
										Home.progressBar.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// begin
						File sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator);
						// The source folder comes from the "sourceFolder" preference and defaults
						// to the external storage root.
						String sDir = AppFunctions.sharedMediaPrefs.getString("sourceFolder", sdRoot.getAbsolutePath());

						// reset processed file count
						NumofFilesProcessed = 0;
						// inserts row in joblog col full of zeros
						long rowId = AppFunctions.sqlUtils.insertIntoJobLog_Table(getApplicationContext(), 0);
						// scan and organize the source folder
						serviceTerminated = false;
						// The flag is cleared only here, so onDestroy setting it during the scan
						// stops the walk at the next check.
						scanOrganize(sDir, (int) rowId);
						// finished terminate thread
						serviceTerminated = true;
						// update num of files for row processed
						AppFunctions.sqlUtils.updateJobLog_Table(getApplicationContext(), NumofFilesProcessed, (int) rowId);

						// refresh the listview
						AppFunctions.sqlUtils.closeDB(getApplicationContext());
						// The database is closed before this UI refresh is queued, and
						// Home.showRuns runs later on the main thread.
						Home.mHandler.post(new Runnable() {
							public void run() {
								Home.showRuns();
								try {
									// hide progress bar
									if (Home.progressBar != null || Home.progressBar.isShowing()) {
										Home.linProgressDetails.setVisibility(View.GONE);
										Home.progressBar.hide();
									}
									// unlocks device orientation or ignores if
									// not locked
									unLockOrientation(Home.globalContext);
								} catch (IllegalArgumentException ex) {
									ex.printStackTrace();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						// Reuses id 1, so the completion message with the processed count replaces
						// the running notification.
						Notification note = new Notification(R.drawable.ic_status, "Process has completed.", System.currentTimeMillis());
						Intent i = new Intent(globalContext, Home.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent pi = PendingIntent.getActivity(globalContext, 0, i, 0);
						note.setLatestEventInfo(globalContext, "File & Media Organizer", "File & Media Organizer service has now completed\n" + NumofFilesProcessed + " processed sucessfully.", pi);
						note.flags |= Notification.FLAG_NO_CLEAR;
						mNM.notify(1, note);

						Intent intent3 = new Intent(globalContext, FileService.class);
						// stopService leads to onDestroy, which resets the count and posts its
						// terminated notification under the same id 1, replacing this one.
						globalContext.stopService(intent3);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pins the activity to its current orientation. Any value other than landscape, including
	 * undefined, pins portrait. A context that is not an Activity throws ClassCastException, which
	 * is only printed.
	 */
	public void lockOrientation(Context context) {
		try {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system.
	 */
	public void unLockOrientation(Context context) {
		try {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: handles the files directly in sDir, then recurses into each subdirectory with
	 * the same job row id. Each entry has its own try, so one failing file or folder does not stop
	 * its siblings. If getFiles returns null, the loop throws NullPointerException, which the
	 * outer catch absorbs, and the directory pass still runs.
	 */
	public void scanOrganize(String sDir, int sqlLogID) {
		try {
			// gets all files and folders.
			File[] files = getFiles(sDir);
			// iterate files
			for (final File f : files) {
				try {
					// Checked before every entry so that onDestroy can end the walk.
					if (!serviceTerminated) {
						// process
						try {
							// getFiles returns folders as well, so only regular files are
							// processed here.
							if (f.isFile()) {
								// Takes the text after the last dot, so "a.tar.gz" gives "gz". A
								// name with no dot gives lastIndexOf -1, so "README" gives
								// "README".
								String fileExtension = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length());
								String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
								float bytes = f.length();
								// Size in decimal megabytes as a string, for example 2,500,000
								// bytes gives "2.5".
								String totalBytes = "" + (bytes / 1000 / 1000);
								// An unknown extension gets "unknown/" and falls into the generic
								// branch below. There the Mime Type layout turns it into the
								// folder "Unknown".
								if (mimeType == null) {
									mimeType = "unknown/";
								}
								String actionRulePrefKey = "";
								String subFolderPrefKey = "";
								String destinationFolderPrefKey = "";
								if (mimeType.startsWith("audio")) {
									actionRulePrefKey = "actionRule_Audio";
									subFolderPrefKey = "subFolderPattern_Audio";
									destinationFolderPrefKey = "destinationFolder_Audio";
								} else if (mimeType.startsWith("video")) {
									actionRulePrefKey = "actionRule_Video";
									subFolderPrefKey = "subFolderPattern_Video";
									destinationFolderPrefKey = "destinationFolder_Video";
								} else if (mimeType.startsWith("image")) {
									actionRulePrefKey = "actionRule_Image";
									subFolderPrefKey = "subFolderPattern_Image";
									destinationFolderPrefKey = "destinationFolder_Image";
								} else {
									actionRulePrefKey = "actionRule_Generic";
									subFolderPrefKey = "subFolderPattern_Generic";
									destinationFolderPrefKey = "destinationFolder_Generic";
								}
								// default sub folder pattern per media type
								String[] items = {};
								if (mimeType.startsWith("audio")) {
									items = new String[] { "\\Music\\Artist\\Album\\" };
								} else if (mimeType.startsWith("video")) {
									items = new String[] { "\\Video\\Artist\\Album\\" };
								} else if (mimeType.startsWith("image")) {
									items = new String[] { "\\Photos\\Year\\" };
								} else {
									items = new String[] { "\\File Extension\\" };
								}

								// The action defaults to Copy. Move, Copy and Delete are compared
								// ignoring case, and any other value leaves the file untouched and
								// uncounted.
								String action = AppFunctions.sharedMediaPrefs.getString(actionRulePrefKey, "Copy");
								String subDir = buildSubDirectory(globalContext, f.getAbsolutePath(), fileExtension, mimeType, AppFunctions.sharedMediaPrefs.getString(subFolderPrefKey, items[0]));
								// mkdir creates only this last folder level, so the external
								// storage root must already exist.
								File sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "File & Media Organizer" + File.separator);
								if (!sdRoot.exists()) {
									sdRoot.mkdir();
								}
								String destParentDir = AppFunctions.sharedMediaPrefs.getString(destinationFolderPrefKey, sdRoot.getAbsolutePath());
								String fileBytes = null;
								// subDir is null when buildSubDirectory caught an exception. In
								// that case no copy or move happens, though Delete below still
								// runs.
								if (subDir != null) {
									// For example, destParentDir "/sdcard/Org" with subDir
									// "/Images/jpg/" gives
									// "/sdcard/Org/__Root__Folder__/Images/jpg/".
									File destDir = new File(destParentDir + "/__Root__Folder__" + subDir);
									// format size bytes to nice human readable
									// string
									if (Float.parseFloat(totalBytes) > 1000) {
										DecimalFormat df = new DecimalFormat("#0.##");
										totalBytes = df.format(Float.parseFloat(totalBytes) / 1000);
										fileBytes = totalBytes + " GB";
									} else if (Float.parseFloat(totalBytes) > 100) {
										DecimalFormat df = new DecimalFormat("#0.##");
										totalBytes = df.format(Float.parseFloat(totalBytes));
										fileBytes = totalBytes + " MB";
									} else if (Float.parseFloat(totalBytes) > 10) {
										DecimalFormat df = new DecimalFormat("#0.##");
										totalBytes = df.format(Float.parseFloat(totalBytes));
										fileBytes = totalBytes + " MB";
									} else if (Float.parseFloat(totalBytes) > 1) {
										DecimalFormat df = new DecimalFormat("#0.##");
										totalBytes = df.format(Float.parseFloat(totalBytes));
										fileBytes = totalBytes + " MB";
									} else if (Float.parseFloat(totalBytes) < 1) {
										DecimalFormat df = new DecimalFormat("#0.###");
										totalBytes = df.format(Float.parseFloat(totalBytes) * 1000);
										fileBytes = totalBytes + " KB";
									}

									// new path for logging
									String newPath = destDir.getAbsolutePath() + "/" + f.getName();

									if (action.equalsIgnoreCase("Move")) {
										// Commons IO creates destDir when the flag is true, and
										// the copy call's true keeps the file date. An IOException
										// skips the log row and the count for this file.
										FileUtils.moveFileToDirectory(f, destDir, true);
										AppFunctions.sqlUtils.insertIntoFilesTable(getApplicationContext(), f.getName(), f.getAbsolutePath(), newPath, action, fileBytes, sqlLogID);
										NumofFilesProcessed += 1;
									} else if (action.equalsIgnoreCase("Copy")) {
										FileUtils.copyFileToDirectory(f, destDir, true);
										AppFunctions.sqlUtils.insertIntoFilesTable(getApplicationContext(), f.getName(), f.getAbsolutePath(), newPath, action, fileBytes, sqlLogID);
										NumofFilesProcessed += 1;
									}
								}
								// Delete does not depend on subDir. It logs an empty new path and
								// counts the file only when delete() returns true.
								if (action.equalsIgnoreCase("Delete")) {
									if (f.delete()) {
										AppFunctions.sqlUtils.insertIntoFilesTable(getApplicationContext(), f.getName(), f.getAbsolutePath(), "", action, fileBytes, sqlLogID);
										NumofFilesProcessed += 1;
									}
								}

								// set progress
								Home.mHandler.post(new Runnable() {
									public void run() {
										try {
											if (Home.progressBar != null || Home.progressBar.isShowing()) {
												// update progress
												Home.linProgressDetails.setVisibility(View.VISIBLE);
												Home.txtProgressDetails.setText(f.getName());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// end process
						break;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// call again
			File[] dirs = getDirectories(sDir);
			// iterate directories
			for (File d : dirs) {
				try {
					if (!serviceTerminated) {
						scanOrganize(d.getPath(), sqlLogID);
					} else {
						// end process
						break;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when external storage is not mounted or the listing fails. Callers rely on
	 * their catch blocks to absorb that.
	 */
	public static File[] getDirectories(String currentDir) {
		File[] fileList = null;
		try {
			if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(currentDir);

				// create FilenameFilter
				FilenameFilter filter = new FilenameFilter() {
					public boolean accept(File file, String name) {
						return file.isDirectory();
					}
				};
				fileList = dir.listFiles(filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Returns every entry of currentDir, files and folders alike, or null when storage is not
	 * mounted or the folder cannot be listed.
	 */
	public static File[] getFiles(String currentDir) {
		File[] fileList = null;
		try {
			if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(currentDir);
				// get files in directory
				fileList = dir.listFiles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Returns a relative path that starts and ends with "/", or null when an exception is caught.
	 * subFolderPattern is matched case-insensitively against this type's list, and its position
	 * picks the layout.
	 */
	public String buildSubDirectory(Context context, String FilePath, String fileExt, String mimeType, String subFolderPattern) {
		String destPath = null;
		try {
			// The order of each list matters, because the index tests below select layouts by
			// position.
			String[] items = {};
			if (mimeType.startsWith("audio")) {
				items = new String[] { "\\Music\\Album\\", "\\Music\\Artist\\Album\\", "\\Music\\Year\\Album\\", "\\Music\\Genre\\Artist\\Album\\", "\\Music\\Genre\\Year\\Album\\", "\\Audio\\File Extension\\", "\\Audio\\Duration" };
			} else if (mimeType.startsWith("video")) {
				items = new String[] { "\\Video\\Artist\\Album\\", "\\Video\\Year\\Artist\\Album\\", "\\Movies\\Year\\","\\Movies\\Duration\\" };
			} else if (mimeType.startsWith("image")) {
				items = new String[] { "\\Photos\\Year\\", "\\Photos\\Year\\Month\\", "\\Images\\File Extension\\" };
			} else {
				items = new String[] { "\\File Extension\\", "\\File Extension\\Year\\Month\\  (Last Modified Dates)", "\\Mime Type\\" };
			}

			if (mimeType.startsWith("audio")) {
				// AudioMetaReader supplies the artist, album, year, genre and duration fields read
				// below.
				AudioMetaReader audioTagreader = new AudioMetaReader(this, FilePath);
				String Artist = audioTagreader.mArtist;
				// Cuts a featured-artist credit, for example "Band feat. Guest" becomes "Band "
				// with its trailing space. Lowercase "feat" is searched first, then "Feat".
				if (Artist.contains("feat") || Artist.contains("Feat")) {
					int featIndex = Artist.indexOf("feat");
					if (featIndex < 0) {
						featIndex = Artist.indexOf("Feat");
					}
					Artist = Artist.substring(0, featIndex);
				}
				String Album = audioTagreader.mAlbum;
				String Year = "";
				// Only a year value above 10 becomes "Year N"; anything else becomes "Unknown
				// Year".
				if (audioTagreader.mYear > 10) {
					Year = "Year " + audioTagreader.mYear;
				} else {
					Year = "Unknown Year";
				}
				String Genre = audioTagreader.mGenre;
				// Integer division by 60000 truncates, for example 245000 becomes 4.
				int Duration = (audioTagreader.mDuration / 1000 / 60);

				if (Artist == null || Artist == "" || Artist.contains("unknown")) {
					Artist = "Unknown Artist";
				}
				if (Album == null || Album == "" || Album.contains("unknown")) {
					Album = "Unknown Album";
				}
				if (Year == null || Year == "" || Year == "0" || Year.contains("unknown")) {
					Year = "Unknown Year";
				}
				if (Genre == null || Genre == "" || Genre.contains("unknown")) {
					Genre = "Unknown Genre";
				}
				// toFolderName keeps tag text from adding or climbing path levels.
				Artist = toFolderName(Artist);
				Album = toFolderName(Album);
				Year = toFolderName(Year);
				Genre = toFolderName(Genre);

				if (getStringIndex(items, subFolderPattern) == 0) {
					// Music\Album
					destPath = "/Music/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 1) {
					// Music\Artist\Album
					destPath = "/Music/" + Artist + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 2) {
					// Music\Year\Album
					destPath = "/Music/" + Year + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 3) {
					// Music\Genre\Artist\Album
					destPath = "/Music/" + Genre + "/" + Artist + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 4) {
					// Music\Genre\Year\Album
					destPath = "/Music/" + Genre + "/" + Year + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 5) {
					// Audio\File Extension
					destPath = "/Audio/" + fileExt + "/";
				} else if (getStringIndex(items, subFolderPattern) == 6) {
					// Audio\Duration
					String durPath = null;
					// The first threshold that matches wins: 4 fails "> 4" but passes "> 3",
					// giving "Longer than 3 Minutes", and 0 gives "Shorter than 1 Minute".
					if(Duration > 60){
						durPath = "Longer than 60 Minutes";
					}else if(Duration > 50){
						durPath = "Longer than 50 Minutes";
					}
					else if(Duration > 40){
						durPath = "Longer than 40 Minutes";
					}
					else if(Duration > 20){
						durPath = "Longer than 20 Minutes";
					}
					else if(Duration > 10){
						durPath = "Longer than 10 Minutes";
					}
					else if(Duration > 4){
						durPath = "Longer than 4 Minutes";
					}
					else if(Duration > 3){
						durPath = "Longer than 3 Minutes";
					}
					else if(Duration >= 1){
						durPath = "Longer than 1 Minute";
					}					
					else if(Duration < 1){
						durPath = "Shorter than 1 Minute";
					}
					if(durPath != null){
						destPath = "/Music/" + durPath + "/";
					}else{
						destPath = "/Music/unknown Duration/";
					}
				}
				destPath = "" + destPath;
			} else if (mimeType.startsWith("video")) {
				// looks up meta data in media db
				Cursor c = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media.DATA + " = ?", new String[] { FilePath }, Media.DEFAULT_SORT_ORDER);
				String Artist = null;
				String Album = null;
				String Year = null;
				String Genre = null;
				int Duration = 0;

				if (c != null) {
					try {
						c.moveToFirst();
						Artist = getStringFromColumn(c, Media.ARTIST);
						Album = getStringFromColumn(c, Media.ALBUM);
						// DATE_TAKEN holds milliseconds since the epoch and is turned into a
						// calendar year below.
						Year = getStringFromColumn(c, Media.DATE_TAKEN);
						Genre = getStringFromColumn(c, Media.CATEGORY);
						// Milliseconds are divided down to whole minutes, truncating.
						Duration = Integer.parseInt(getStringFromColumn(c, Media.DURATION)) / 1000;
						Duration = Duration / 60;

						if (Artist == null || Artist == "") {
							Artist = "Unknown Artist";
						}
						if (Album == null || Album == "") {
							Album = "Unknown Album";
						}
						if (Year == null || Year == "") {
							Year = "Unknown Year";
						} else {
							// convert to java util calendar
							Calendar cal = Calendar.getInstance();
							// returns a UNIX time stamp
							cal.setTimeInMillis(Long.parseLong(getStringFromColumn(c, Media.DATE_TAKEN)));
							Year = "Year " + cal.get(Calendar.YEAR);
						}
						if (Genre == null || Genre == "") {
							Genre = "Unknown Genre";
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						c.close();
					}
				}
				// Repeats the defaults for a null cursor or an exception thrown before these
				// fields were set.
				if (Artist == null || Artist == "") {
					Artist = "Unknown Artist";
				}
				if (Album == null || Album == "") {
					Album = "Unknown Album";
				}
				if (Year == null || Year == "") {
					Year = "Unknown Year";
				}
				Artist = toFolderName(Artist);
				Album = toFolderName(Album);
				Year = toFolderName(Year);

				if (getStringIndex(items, subFolderPattern) == 0) {
					// Video\Artist\Album
					destPath = "/Videos/" + Artist + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 1) {
					// Video\Year\Artist\Album
					destPath = "/Videos/" + Year + "/" + Artist + "/" + Album + "/";
				} else if (getStringIndex(items, subFolderPattern) == 2) {
					// Movies\Year
					destPath = "/Movies/" + Year + "/";
				}else if (getStringIndex(items, subFolderPattern) == 3) {
					// Movies\Duration
					String durPath = null;
					// The same first-match rule as the audio buckets, with extra two-hour and
					// one-hour steps.
					if(Duration > 120){
						durPath = "Longer than 2 Hours";
					}
					else if(Duration > 60){
						durPath = "Longer than 1 Hour";
					}else if(Duration > 40){
						durPath = "Longer than 40 Minutes";
					}
					else if(Duration > 20){
						durPath = "Longer than 20 Minutes";
					}
					else if(Duration > 10){
						durPath = "Longer than 10 Minutes";
					}
					else if(Duration > 4){
						durPath = "Longer than 4 Minutes";
					}
					else if(Duration > 3){
						durPath = "Longer than 3 Minutes";
					}
					else if(Duration >= 1){
						durPath = "Longer than 1 Minute";
					}					
					else if(Duration < 1){
						durPath = "Shorter than 1 Minute";
					}
					if(durPath != null){
						destPath = "/Movies/" + durPath + "/";
					}else{
						destPath = "/Movies/unknown Duration/";
					}
				}
			} else if (mimeType.startsWith("image")) {
				// looks up meta data in media db
				Cursor c = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, null, Images.Media.DATA + " = ?", new String[] { FilePath }, Images.Media.DEFAULT_SORT_ORDER);
				String Year = null;
				String Month = null;

				if (c != null) {
					try {
						c.moveToFirst();
						Year = getStringFromColumn(c, Images.Media.DATE_TAKEN);
						Month = getStringFromColumn(c, Images.Media.DATE_TAKEN);

						if (Year == null || Year == "") {
							Year = "Unknown Year";
						} else {
							// convert to java util calendar
							Calendar cal = Calendar.getInstance();
							// returns a UNIX time stamp
							cal.setTimeInMillis(Long.parseLong(getStringFromColumn(c, Images.Media.DATE_TAKEN)));
							Year = "Year " + cal.get(Calendar.YEAR);
						}
						if (Month == null || Month == "") {
							Month = "Unknown Month";
						} else {
							// convert to java util calendar
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(Long.parseLong(getStringFromColumn(c, Images.Media.DATE_TAKEN)));
							Month = "" + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
						}
						c.close();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (Year == null || Year == "") {
					Year = "Unknown Year";
				}
				if (Month == null || Month == "") {
					Month = "Unknown Month";
				}
				Year = toFolderName(Year);
				Month = toFolderName(Month);

				// Any pattern other than indexes 0 and 1 falls back to sorting by extension.
				if (getStringIndex(items, subFolderPattern) == 0) {
					// Photos\Year
					destPath = "/Photos/" + Year + "/";
				} else if (getStringIndex(items, subFolderPattern) == 1) {
					// Photos\Year\Month
					destPath = "/Photos/" + Year + "/" + Month + "/";
				} else {
					// Images\File Extension
					destPath = "/Images/" + fileExt + "/";
				}

			} else {
				// other
				File f = new File(FilePath);
				// convert to java util calendar
				Calendar cal = Calendar.getInstance();
				// returns a UNIX time stamp
				cal.setTimeInMillis(f.lastModified());

				String Year = "" + cal.get(Calendar.YEAR);
				String Month = "" + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

				if (Year == null || Year == "") {
					Year = "Unknown Year";
				}
				if (Month == null || Month == "") {
					Month = "Unknown Month";
				}

				// Index 2, or any unmatched pattern, uses the MIME group with its first letter
				// capitalized, so "application/pdf" gives "Application" and "unknown/" gives
				// "Unknown".
				if (getStringIndex(items, subFolderPattern) == 0) {
					// Other Files\Extension
					destPath = "/Other Files/" + fileExt + "/";
				} else if (getStringIndex(items, subFolderPattern) == 1) {
					// /File Extension\Year\Month\ (Last Modified Dates)
					destPath = "/Other Files/" + fileExt + "/" + Year + "/" + Month + "/";
				} else {
					// /Mime Type\
					destPath = "/Other Files/" + WordUtils.capitalize(mimeType.substring(0, mimeType.indexOf("/"))) + "/";
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destPath;
	}

	/**
	 * Returns null for a missing column, a cursor with no current row, a null value or an empty
	 * string. Any error is printed and also returns null.
	 */
	private String getStringFromColumn(Cursor c, String columnName) {
		String string = null;
		try {
			int index = c.getColumnIndexOrThrow(columnName);
			string = c.getString(index);
			if (string != null && string.length() > 0)
				return string;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Replaces '/', '\\' and NUL with '_', so "AC/DC" becomes "AC_DC". A bare "." or ".." becomes
	 * "_" or "__", so it cannot resolve to the current or parent folder. null passes through
	 * unchanged.
	 */
	private static String toFolderName(String name) {
		if (name == null) {
			return null;
		}
		String folder = name.replace('/', '_').replace('\\', '_').replace('\0', '_');
		if (folder.equals(".") || folder.equals("..")) {
			folder = folder.replace('.', '_');
		}
		return folder;
	}

	/**
	 * A linear search ignoring case that returns the first matching position, or -1 when absent.
	 * inputString must be non-null.
	 */
	private int getStringIndex(String[] items, String inputString) {
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			if (inputString.equalsIgnoreCase(items[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

}

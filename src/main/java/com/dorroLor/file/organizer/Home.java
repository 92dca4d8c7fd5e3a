/*
 * The start screen. It lists the runs of the JobLog table, starts and stops FileService, opens
 * Settings, and offers Undo and Delete for a run. FileService reads its statics: mHandler, the
 * progressBar dialog with its details line, listView and txtNoRecords.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class Home extends Activity {
	/**
	 * These statics are set in onCreate and onResume, and showRuns reads them, so the static
	 * helpers work only after a Home has been created.
	 */
	public static Context globalContext = null;
	public static Handler mHandler = null;
	public static Dialog progressBar = null;
	public static LinearLayout linProgressDetails = null;
	public static TextView txtProgressDetails = null;
	public static ListView listView = null;
	public static TextView txtNoRecords = null;

	/**
	 * Binds rows of list_items_home from a cursor of the JobLog table; an item's id is its run's _id.
	 */
	public static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		final Cursor cursor;

		static class ViewHolder {
			TextView txtCol1;
			TextView txtCol2;
		}

		public EfficientAdapter(Context context, Cursor c) {
			mInflater = LayoutInflater.from(context);
			cursor = c;
		}

		public int getCount() {
			// A null cursor gives an empty list.
			return cursor != null ? cursor.getCount() : 0;
		}

		public Object getItem(int position) {
			// The item is the position itself, not the row; callers use getItemId to get the run.
			return position;
		}

		public long getItemId(int position) {
			// The cursor is shared with getView, so each read first moves it to the wanted row.
			cursor.moveToPosition(position);
			return cursor.getLong(cursor.getColumnIndex("_id"));
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// A recycled row keeps its ViewHolder in its tag, so findViewById runs only once
				// per inflated row.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_items_home, null);
					holder = new ViewHolder();
					holder.txtCol1 = (TextView) convertView.findViewById(R.id.txtCol1);
					holder.txtCol2 = (TextView) convertView.findViewById(R.id.txtCol2);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				cursor.moveToPosition(position);
				long date = cursor.getLong(cursor.getColumnIndex("Date"));
				// The Date column holds epoch milliseconds, shown with date, time, year and
				// abbreviated month.
				holder.txtCol1.setText(DateUtils.formatDateTime(mInflater.getContext(), date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
				// A NumOfFiles of 2 shows as "2 files".
				holder.txtCol2.setText(cursor.getInt(cursor.getColumnIndex("NumOfFiles")) + " files");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The context, preferences and tables are set up first because the listeners and
			// showRuns rely on them.
			globalContext = this;
			AppFunctions.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			AppFunctions.sqlUtils.createAllTables(this);
			mHandler = new Handler();
			setContentView(R.layout.activity_home);

			// The progress dialog is built and its views are looked up once here, but it is not
			// shown here.
			progressBar = new Dialog(this);
			progressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressBar.setContentView(R.layout.progress_bar);
			linProgressDetails = (LinearLayout) progressBar.findViewById(R.id.linProgressDetails);
			txtProgressDetails = (TextView) progressBar.findViewById(R.id.txtDetails);

			listView = (ListView) findViewById(R.id.lstHomeOptions);
			txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);

			findViewById(R.id.btnStartService).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Start is ignored while the serviceTerminated flag is false, so a second run
					// cannot begin. Stop has no such guard.
					if (FileService.serviceTerminated) {
						startService(new Intent(globalContext, FileService.class));
					}
				}
			});
			findViewById(R.id.btnStopService).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopService(new Intent(globalContext, FileService.class));
				}
			});
			findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(globalContext, Settings.class));
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					Intent intent = new Intent(globalContext, FileLog.class);
					// The adapter id is the run's _id, cast to int for the LogID extra.
					intent.putExtra("LogID", (int) id);
					startActivity(intent);
				}
			});
			// A long press on a run opens the Undo/Delete menu built in onCreateContextMenu.
			registerForContextMenu(listView);

			// When this preference is set, Settings opens on top of Home each time Home is
			// created.
			if (AppFunctions.sharedMediaPrefs.getBoolean("toggle_show_settings_on_start", false)) {
				startActivity(new Intent(this, Settings.class));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the statics back at this instance so that showRuns uses the activity the user
		// sees.
		globalContext = this;
		try {
			// Refreshes the cached flag that AppFunctions.safeBuffer reads; the return value
			// itself is not needed here.
			AlarmReceiver.isAddOnInstalled(this, AlarmReceiver.ProPackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is reloaded on every resume, so runs added or removed while Home was hidden
		// appear.
		showRuns();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			AlarmReceiver.isAddOnInstalled(this, AlarmReceiver.ProPackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the runs of the JobLog table, or a message when there are none.
	 */
	public static void showRuns() {
		try {
			// Every run row is read; the cursor is handed to the adapter, which reads it as rows
			// are drawn.
			Cursor c1 = AppFunctions.sqlUtils.queryDatabase(globalContext.getApplicationContext(), "SELECT * FROM JobLog");
			// A null cursor and an empty one both show the message.
			if (c1 != null && c1.getCount() > 0) {
				listView.setAdapter(new EfficientAdapter(globalContext, c1));
				txtNoRecords.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				txtNoRecords.setText("No recently processed files.");
				txtNoRecords.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the list's space in the layout while the message shows.
				listView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Item ids 1 and 2 are the values onContextItemSelected tests for.
		menu.add(0, 1, 0, "Undo");
		menu.add(0, 2, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			// The menu info's id is the adapter's getItemId, that is, the run's _id.
			int logID = (int) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
			if (item.getItemId() == 1) {
				undo(logID);
			} else if (item.getItemId() == 2) {
				AppFunctions.sqlUtils.deleteFromJobLog_Table(this, logID);
			}
			// The list is refreshed after either action.
			showRuns();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The event counts as handled even when the id matched nothing or the action threw.
		return true;
	}

	/**
	 * Reverts a run's records: a moved file goes back to its old path and a copy is deleted. A
	 * deleted file cannot come back and keeps its record; each reverted record is removed.
	 */
	private void undo(int logID) {
		// Ids are collected and deleted only after the cursor is closed, so the loop reads the
		// table unchanged.
		ArrayList<Integer> reverted = new ArrayList<Integer>();
		Cursor c = AppFunctions.sqlUtils.getFilesFromJobLogTable(this, logID);
		while (c != null && c.moveToNext()) {
			try {
				String action = c.getString(c.getColumnIndex("Action"));
				File current = new File(c.getString(c.getColumnIndex("CurrentFilePath")));
				// Actions are compared case-insensitively. Any other action, such as a delete,
				// falls through and keeps its record.
				if (action.equalsIgnoreCase("Move")) {
					// If the move throws, for example because a file already sits at the old path,
					// the record is not added and stays.
					FileUtils.moveFile(current, new File(c.getString(c.getColumnIndex("OldFilePath"))));
					reverted.add(c.getInt(c.getColumnIndex("_id")));
				} else if (action.equalsIgnoreCase("Copy") && current.delete()) {
					reverted.add(c.getInt(c.getColumnIndex("_id")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (c != null) {
			c.close();
		}
		for (int id : reverted) {
			AppFunctions.sqlUtils.deleteFromFilesTable(this, id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_file_manager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_clearlog) {
			// After clearing, the list is refreshed so that the no-records message shows.
			AppFunctions.sqlUtils.clearAllJobLogData(this, 0);
			showRuns();
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, Settings.class));
		} else {
			// Any other item gets default handling, and its result is returned instead of true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}

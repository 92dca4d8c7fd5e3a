/*
 * Shows the file records of one log as a five-column list. onCreate reads an int "LogID" extra,
 * queries the Files table for rows with that LogID through AppFunctions.sqlUtils, and hands the
 * cursor to EfficientAdapter, which binds Filename, OldFilePath, CurrentFilePath, a formatted Date
 * and Action into each row; a null or empty cursor shows a message instead. The activity publishes
 * itself in the static globalContext, and the adapter's date formatting, the menu handler and the
 * orientation helpers all read it, so they depend on onCreate or onResume having run and on
 * onBackPressed not having cleared it. Static helpers list entries of a path on mounted external
 * storage.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FileLog extends Activity {
	public static Context globalContext = null;
	public static Intent globalIntent = null;
	public static TextView txtFooterCol1 = null; 
	public static String AllBytes = null;
    /**
     * Created in onCreate on the thread running it, so runnables posted here run on that thread.
     */
    public static android.os.Handler mHandler = null;
    
    public static ProgressDialog ScannerDialog;
    public HorizontalScrollView horiView = null;
    public LinearLayout linColumns = null;
    
	/**
	 * Binds rows of list_items_filestats from one shared cursor that is only moved inside getView,
	 * so every getView call must reposition it before reading.
	 */
	public static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		final Cursor cursor;
		
	    /**
	     * Caches the five column views found once per inflated row, so recycled rows skip the
	     * findViewById lookups.
	     */
	    static class ViewHolder {
	    	TextView txtCol1;
	    	TextView txtCol2;
	        TextView txtCol3;
	        TextView txtCol4;
	        TextView txtCol5;
	    }
	    
	    public EfficientAdapter(Context context, Cursor c) {
            mInflater = LayoutInflater.from(context);        
            cursor = c;
	    }

	    public int getCount() {	    	
            // A null cursor yields zero rows instead of failing.
            return cursor != null ? cursor.getCount() : 0;
	    }

	    /**
	     * Returns the position itself, not row data; code needing the row must move the cursor to
	     * that position.
	     */
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	
	    	try
	    	{
	    		try
	    		{
		            // A row is inflated only when the list offers no recycled view, and the holder
		            // is stored as the view's tag so the else branch can recover it.
		            if (convertView == null) {
		                convertView = mInflater.inflate(R.layout.list_items_filestats, null);
		                holder = new ViewHolder();
		                holder.txtCol1 = (TextView) convertView.findViewById(R.id.txtCol1);
		                holder.txtCol2 = (TextView) convertView.findViewById(R.id.txtCol2);
		                holder.txtCol3 = (TextView) convertView.findViewById(R.id.txtCol3);
		                holder.txtCol4 = (TextView) convertView.findViewById(R.id.txtCol4);
		                holder.txtCol5 = (TextView) convertView.findViewById(R.id.txtCol5);
		                convertView.setTag(holder);
		            } else {
		                holder = (ViewHolder) convertView.getTag();
		            }
	    		}
	    		catch(Exception e)
	            {
	    			e.printStackTrace();
	    			
	            	// On failure, convertView is handed back exactly as it came in, which is null
	            	// for a row being created for the first time.
	            	return convertView;
	            }
	            
	            try
	            {
		            // ListView asks for rows in any order, so reading without this move would fill
		            // the row from wherever the cursor was left.
		            cursor.moveToPosition(position);
		    		// A null from getStringFromColumn (missing, NULL or empty value) leaves the
		    		// cell blank.
		    		holder.txtCol1.setText(getStringFromColumn(cursor,"Filename"));
		    		holder.txtCol2.setText(getStringFromColumn(cursor,"OldFilePath"));
		    		holder.txtCol3.setText(getStringFromColumn(cursor,"CurrentFilePath"));
		    		// Unparseable or null date text becomes an empty string in formatDateTime. If
		    		// anything here throws, binding stops at that column and the later columns
		    		// keep whatever text a recycled row held.
		    		holder.txtCol4.setText(formatDateTime(globalContext.getApplicationContext(),getStringFromColumn(cursor,"Date")));
		    		holder.txtCol5.setText(getStringFromColumn(cursor,"Action"));
	            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }	            
	    	}
	    	catch(OutOfMemoryError e)
	        {
	    		e.printStackTrace();
	        }
	        catch(RuntimeException e)
	        {
	        	e.printStackTrace();
	        }
	        
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }	    	
	        return convertView;
	    }

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		// Restores the static reference on every return to the foreground so it points at this
		// instance again.
		globalContext = this;

		try
		{	
			AlarmReceiver.isAddOnInstalled(this, AlarmReceiver.ProPackage);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try
		{
			AlarmReceiver.isAddOnInstalled(this, AlarmReceiver.ProPackage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Clears the statics before finishing so they no longer refer to this activity; super is not
	 * called and finish() does the closing.
	 */
	@Override
	public void onBackPressed() {
		try
		{
			AllBytes = null;
			globalContext = null;				
			this.finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Every setup step shares this try, so a failure leaves the screen partly built, for
		// example with no content view if inflation throws.
		try
		{
			globalContext = this;
			globalIntent = getIntent();
			
			// Other classes read this shared preferences object, such as GenericReceiver's toggle
			// checks, so it must be assigned before they run.
			AppFunctions.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(this);			
			mHandler = new android.os.Handler();
			
			LayoutInflater inflater = (LayoutInflater) globalContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_filestats , null); 
			setContentView(view);
					
			
			horiView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
			linColumns = (LinearLayout) findViewById(R.id.linColumns);			
			
			TextView txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);
			ListView listView = (ListView) findViewById(R.id.lstFileStats);			
			
			// With no extra, LogID is 0 and only rows whose LogID is 0 are listed.
			int LogID = globalIntent.getIntExtra("LogID",0);						
			
			Cursor cursor = AppFunctions.sqlUtils.queryDatabase(globalContext.getApplicationContext(), "SELECT * FROM Files WHERE LogID=" + LogID);
			
			// A null cursor and an empty cursor both take the else branch. INVISIBLE keeps the
			// list's space in the layout, while the message view uses GONE and gives its space up.
			if(cursor != null && cursor.getCount() > 0)
			{
				listView.setAdapter(new EfficientAdapter(globalContext,cursor));
				
				txtNoRecords.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				txtNoRecords.setText("No file records found in this log.\nRecords may have been cleared by the 'Undo' functionality.");
				
				txtNoRecords.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			}
						
			// Ad setup failures are caught separately so the list still shows.
			try
		    {				
				// Show a banner ad only when the Pro add-on is not installed
				if(!AlarmReceiver.isAddOnInstalled(globalContext, AlarmReceiver.ProPackage))
				{					
		    		// Runs only when AlarmReceiver.isAddOnInstalled returns false.
		    		com.google.ads.AdView adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");				    					    	
		    	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    	            LinearLayout.LayoutParams.FILL_PARENT,
		    	            LinearLayout.LayoutParams.WRAP_CONTENT);
		    	    
		    	    params.gravity = Gravity.CENTER_HORIZONTAL;   
		    	    
		    	    adView.setLayoutParams(params);
		    	    				    	    				    	    
		    	    com.google.ads.AdRequest request = new com.google.ads.AdRequest();
		    	    
					adView.loadAd(request);
					
					((ViewGroup)horiView.getParent()).addView(adView,1);
				}
		    }
		    catch(Exception ex)
		    {
		    	ex.printStackTrace();
		    }
			
			
									
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View view, int position, long id) {
				}
				});			
		}			
	    catch(OutOfMemoryError e)
        {
        	e.printStackTrace();
        }
        catch(RuntimeException e)
        {
        	e.printStackTrace();
        }
		
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Pins the activity in globalContext to its current orientation: landscape stays landscape,
	 * and every other value, including undefined, becomes portrait.
	 */
	public void lockOrientation()
    {        		
		try
		{
			int currentOrientation = globalContext.getResources().getConfiguration().orientation;
    		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) 
    			((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		else 
    			((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(OutOfMemoryError e)
        {
        	e.printStackTrace();
        }
        catch(RuntimeException e)
        {
        	e.printStackTrace();
        }
		
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Hands orientation back to the system, undoing lockOrientation.
	 */
	public void unLockOrientation()
    {
		try
		{
			((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
		}
		catch(OutOfMemoryError e)
        {
        	e.printStackTrace();
        }
        catch(RuntimeException e)
        {
        	e.printStackTrace();
        }
		
        catch(Exception e)
        {
        	e.printStackTrace();
        }   	
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_reports, menu);
        return true;
    }
   
    /**
     * Only menu_settings is handled here and reports true. Any other id goes to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_settings) {
    		Intent intent = new Intent();
    		intent.setClass(globalContext, Settings.class);
    		globalContext.startActivity(intent);
        }
        
        else {
            result = super.onOptionsItemSelected(item); 

        }
        return result;
    }
        
	public static void formatFileSizes()
	{
	}
		
    /**
     * Keeps entries whose name contains no dot and treats them as directories: "Music" is kept,
     * while "notes.txt" and a folder named "my.folder" are dropped, and a dotless plain file
     * passes. Returns null when storage is not mounted, when listFiles fails (for example the path
     * is missing or not a directory), or on an exception.
     */
    public static File[] getDirectories(String rootDir)
    {
        try
    { 
        if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))
        {
            FilenameFilter f = new FilenameFilter()
            {
                public boolean accept(File file, String name)
                {
                    return (!name.toLowerCase().contains("."));
                }
            };

            return new File(rootDir).listFiles(f);
        }
    }
    catch (Exception ex)
    {
    	ex.printStackTrace();
    }     
        return null;
    }
    
    /**
     * Lists every entry, files and directories alike, and returns null under the same conditions
     * as getDirectories.
     */
    public static File[] getFiles(String rootDir)
    {
        try
    { 
        if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))
        {
            return new File(rootDir).listFiles();
        }
    }
    catch (Exception ex)
    {
    	ex.printStackTrace();
    }     
        return null;
    }
    
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and shows only day, abbreviated month and
     * year. Example: a stored 23:30 read in a zone two hours ahead moves to 01:30, so the day
     * shown advances by one. Null or unparseable input gives "".
     */
    public static String formatDateTime(Context context, String timeToFormat) {
        String finalDateTime = "";
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         
        Date date = null;
        if(timeToFormat != null) {
          try {
            date = iso8601Format.parse(timeToFormat);
          } catch (ParseException e) {
            date = null;
          }
           
          if(date != null) {
            long when = date.getTime();
            int flags = 0;
            flags |= DateUtils.FORMAT_SHOW_DATE;
            flags |= DateUtils.FORMAT_ABBREV_MONTH;
            flags |= DateUtils.FORMAT_SHOW_YEAR;
             
            // stored times are shifted by the local time zone offset before display
            finalDateTime = DateUtils.formatDateTime(context, when + TimeZone.getDefault().getOffset(when), flags);
          }
        }         
        return finalDateTime;
    }
    
    /**
     * Returns null for a column the cursor lacks (the throw is caught), for SQL NULL and for an
     * empty string; any other value is returned as stored.
     */
    private static String getStringFromColumn(Cursor c, String columnName)
	{
		String col = null;
		
		try
    	{    		
    		int colnum = c.getColumnIndexOrThrow(columnName);
    		String value = c.getString(colnum);
    		
    		if(value == null || value.length() <= 0)			
    			col = null;
    		else
    			col = value;
    		
    		return col;
    	}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return col;
	}
    
}

/*
 * Lets the user browse folders on external storage and pick one as the source folder or as a named
 * destination folder. The chosen path is saved into the default shared preferences. Listing,
 * navigation, sorting and row display all share static fields: TreeScan fills a map with one row
 * per directory entry, sortByComparator orders it and refills the shared folderEntries, and
 * EfficientAdapter draws that map by position. Scans and sorts run on plain background threads,
 * while every dialog, adapter swap and write to folderEntries is posted through mHandler. Because
 * the main thread runs those posts in order, each rebuilt list is complete before the new adapter
 * reads it.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Almost all state is static, so background threads, posted runnables and the static helpers can
 * read it without holding a reference to the activity instance.
 */
public class DirectoryBrowser extends Activity {

	/**
	 * The live activity, set in onCreate and onResume and cleared on back or destroy. Posted code
	 * uses it for dialogs, toasts, date formatting, orientation locking and finish.
	 */
	public static Context globalContext = null;
	
	/**
	 * The launching intent. A "BrowseType" extra equal to "Source" (ignoring case) selects source
	 * mode; any other value selects destination mode, where the "destinationFolder" extra names
	 * the preference key to write.
	 */
	public static Intent globalIntent = null;
	
	/**
	 * Rows of the current listing keyed by file name, in display order. Each value holds: [0]
	 * empty, [1] name, [2] size text such as "2.5 MB", [3] formatted date, [4] last-modified
	 * seconds as text, and [5] full path. After a sort the first entry is the synthetic "Go Back"
	 * row.
	 */
	public static LinkedHashMap<String, String[]> folderEntries = null;

	
	/**
	 * Running total of scanned sizes in megabytes, kept as text. It grows across every scan and is
	 * reset only on back.
	 */
	public static String AllBytes = null;
	/**
	 * The directory whose contents are listed, and the path the select button saves. A
	 * context-menu choice overwrites it with the long-pressed row's path.
	 */
	public static String selectedDirPath = null;
	/**
	 * Parent of the listed directory; the "Go Back" row at position 0 navigates here.
	 */
	public static String previousFolderPath =null;
	/**
	 * One progress dialog shared by the scan and sort paths. It is shown before the work starts
	 * and dismissed by a later post.
	 */
	public static ProgressDialog ScannerDialog;
	public static ArrayList<Integer> checkedIndices = new ArrayList<Integer>();
	
	public static Object waitLock = new Object();
	
	/**
	 * Created in onCreate on the main thread, before any background thread starts, so every post
	 * from those threads runs on the UI thread in the order it was queued.
	 */
	public static Handler mHandler= null;
	
	public HorizontalScrollView horiView = null;
	public LinearLayout linColumns = null;
	
	/**
	 * Static so the posted sort runnables can swap its adapter without an activity reference.
	 */
	public static ListView listView = null;

	/**
	 * Points globalContext at this instance again, so posted work shows dialogs and toasts on the
	 * visible activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			globalContext=this;
			
			//Check if any add on is installed 
			AlarmReceiver.isAddOnInstalled(DirectoryBrowser.this,AlarmReceiver.ProPackage);
		}catch(Exception e)
		{e.printStackTrace();}
	}
	@Override
	protected void onPause() {
		super.onPause();


		try
		{
			//Check if any add on is installed 
			AlarmReceiver.isAddOnInstalled(DirectoryBrowser.this,AlarmReceiver.ProPackage);
		}catch(Exception e)
		{e.printStackTrace();}
	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		


		
		
		
	

	}

	
	/**
	 * Dropping folderEntries makes the next onCreate rescan the storage root instead of reusing
	 * the old listing. AllBytes is reset here so the running total starts over.
	 */
	@Override
	public void onBackPressed() {
		try
		{
			AllBytes = null;
	
	        globalContext =null; 
	        
	        if (folderEntries != null) folderEntries.clear();
	        folderEntries = null;
	        selectedDirPath = null;
			finish();
		}catch(Exception e)
		{e.printStackTrace();}
	}
	/**
	 * Clears the shared listing and context so no static keeps this destroyed instance reachable.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try
		{
			folderEntries = null;
			selectedDirPath = null;
	        globalContext =null; 
			
		}catch(Exception e)
		{e.printStackTrace();}
	
	}

	

	/**
	 * Builds the long-press menu for one row. The row is found by converting the entry set to an
	 * array and indexing it with the list position; this works because adapter positions follow
	 * the map's insertion order.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

	    try
	    {
	    	AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    // The title comes from slot [1] (name) and the path from slot [5] of the row array.
	    String Title = ((String[]) ((Map.Entry) folderEntries.entrySet ().toArray ()
	        [acmi.position]).getValue())[1];
	    String selectedPath = ((String[]) ((Map.Entry) folderEntries.entrySet ().toArray ()
		        [acmi.position]).getValue())[5];

	    File f = new File(selectedPath);

	    // Long names are cut to 20 characters with an ellipsis. For example, the 26-character
	    // "my_very_long_folder_name_x" becomes "my_very_long_folder_...".
	    if (Title.length() > 20)
	    {
	      menu.setHeaderTitle(Title.replaceAll("\n", "").substring(0, 20) + "...");
	    }
	    else
	    {
	    	menu.setHeaderTitle(Title);
	    }

	    
		    
		       	
		    // Only rows whose path is a directory get the single item (id 1). Its label depends on
		    // the browse mode, and it is matched by that id in onContextItemSelected.
		    if (f.isDirectory())
		    {
		    	if(globalIntent.getStringExtra("BrowseType").equalsIgnoreCase("Source"))
		    	{
		    		 menu.add(0, 1, 0, "Set As Source");
		    	}
		    	else
		    	{
		    		 menu.add(0, 1, 0, "Set As Destination");
		    	}
		    }
		   
	    }catch(Exception e)
	    {e.printStackTrace();}
	   
	   
	}

	
	/**
	 * Saves the long-pressed row's path, not the listed directory, then closes the browser.
	 * commit() writes the preference synchronously before the toast and finish. The row is looked
	 * up by position, the same way as in the menu builder.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
	  try
	  {
	   final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

	    switch (item.getItemId())
	    {
	    case 1:
	    	try
	    	{
	   
		    	selectedDirPath = ((String[]) ((Map.Entry) folderEntries.entrySet ().toArray ()
				        [info.position]).getValue())[5];

		    	if(globalIntent.getStringExtra("BrowseType").equalsIgnoreCase("Source"))
		    	{
		    		// Source mode always stores under the fixed key "sourceFolder".
		    		AppFunctions.sharedMediaPrefs.edit().putString("sourceFolder",selectedDirPath).commit();
		    		
		    		Toast.makeText(globalContext, "Source ("+selectedDirPath+") selected successfully", Toast.LENGTH_LONG).show();

		    	}
		    	else
		    	{
		    		// Destination mode stores under whatever key the caller passed in the
		    		// "destinationFolder" extra, so one screen can serve several destination
		    		// slots.
		    		String destinationFolder = globalIntent.getStringExtra("destinationFolder");
		    		
		    		AppFunctions.sharedMediaPrefs.edit().putString(destinationFolder,selectedDirPath).commit();
		    		
		    		Toast.makeText(globalContext, "Destination ("+selectedDirPath+") selected successfully", Toast.LENGTH_LONG).show();
		    	
		    	}
		    	
		    	
		    	((Activity) globalContext).finish();
	    	}catch(Exception e)
	    	{e.printStackTrace();}
	    
	       
	    	
	    	break;
	    }
	  }catch(Exception e){e.printStackTrace();}
	  return false;

	}

	
	
	/**
	 * Setup order matters. Context, intent, preferences and mHandler are assigned before any
	 * listener or thread can use them. The views are then wired up, and only then does the first
	 * listing load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			globalContext = this;
			globalIntent = getIntent();

			AppFunctions.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			mHandler= new Handler();
			 LayoutInflater oListInflater = (LayoutInflater) globalContext.getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			 View oListLayout = oListInflater .inflate(R.layout.activity_filelist, null);
			 setContentView(oListLayout);

			 horiView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
			 linColumns = (LinearLayout)findViewById(R.id.linColumns);
			 listView = (ListView)findViewById(R.id.lstFileList);

			 String BrowseType = globalIntent.getStringExtra("BrowseType");
		
			 // Tapping a row either climbs to the parent (position 0) or opens a subdirectory.
			 // Both paths rescan on a worker thread and rebuild the list through mHandler.
			 listView.setOnItemClickListener (new AdapterView.OnItemClickListener() {

			 	public void onItemClick(AdapterView parent, View view, int index, long id)
			 	{
			 		// Position 0 is always the "Go Back" row, because sortByComparator inserts it
			 		// first after clearing the map.
			 		if(index==0)
			 		{
				 		try 
				 		{
				 			// Moves one level up. For example, while /storage/emulated/0/DCIM is
				 			// listed, previousFolderPath is /storage/emulated/0. After the tap,
				 			// selectedDirPath becomes /storage/emulated/0 and previousFolderPath
				 			// becomes /storage/emulated.
				 			final File file = new File(previousFolderPath);
				 			selectedDirPath = file.getPath();
				 			// At the filesystem root there is no parent, so previousFolderPath
				 			// stays where it is and further "Go Back" taps keep rescanning the
				 			// root.
				 			if(file.getParentFile()!=null)
				 			{
				 				previousFolderPath =file.getParentFile().getPath();
				 			}
				 			if (file.exists()) 
				 			{
				 				// The directory listing runs off the main thread. Only the dialog,
				 				// the adapter swap and the map refill go back through mHandler.
				 				new Thread()
				 				{
				 					public void run() 
									{
										try 
										{
											
											// A fresh map per scan; its rows reach the shared
											// folderEntries only through the refill that
											// sortByComparator queues.
											final LinkedHashMap<String, String[]> scanLog = new LinkedHashMap<String, String[]>();
										
											mHandler.post(new Runnable()
											{
												public void run()
												{
													try
													{
														lockOrientation();
														// A dialog is created only when none is showing, so
														// repeated taps do not stack several dialogs.
														if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
									                    {
									                      ScannerDialog = ProgressDialog.show(globalContext, "", "Loading Folders.\nPlease wait... ", true);
									                    }
													}catch(Exception e)
													{e.printStackTrace();}
												}
											});
											TreeScan(file.getPath(), scanLog);
										
									    	// Returns the shared map at once, while its
									    	// clear-and-refill is still queued on mHandler.
									    	// Because the adapter post below is queued after that
									    	// refill, the new adapter sees the complete sorted
									    	// list.
									    	folderEntries = sortByComparator(scanLog, 1, 0);
									    	

											
											mHandler.post(new Runnable()
											{
												public void run()
												{
													
										    		 ListView listView = (ListView)findViewById(R.id.lstFileList);
										    		 // A new adapter forces the list to redraw from the
										    		 // refilled map.
										    		 listView.setAdapter (new EfficientAdapter(globalContext));

												}
											});

											
											mHandler.post(new Runnable()
											{
												public void run()
												{
													try
													{
														// The dismiss runs last in the queue, after the new
														// adapter is in place.
														if (ScannerDialog != null && ScannerDialog.isShowing())
									                    {
									                      ScannerDialog.dismiss();
									                    }
														
														unLockOrientation();
													
													}catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
													{e.printStackTrace();}
												}
											});

										} catch (OutOfMemoryError e)
										{e.printStackTrace();} catch (RuntimeException e)
										{e.printStackTrace();} catch (Exception e) 
										{e.printStackTrace();}
									}
								}.start();
				 				
				 			}
				 		}catch (OutOfMemoryError e)
						{e.printStackTrace();} catch (RuntimeException e)
						{e.printStackTrace();} catch (Exception e) 
						{e.printStackTrace();}
			 		}
			 		else
			 		{
			 		// Any other position is a real entry; its path comes from slot [5]. Files are
			 		// ignored, and only existing directories are opened.
			 		try
			 		{
				    	final String selectedPath = ((String[]) ((Map.Entry) folderEntries.entrySet ().toArray ()
						        [index]).getValue())[5];
				    	File file = new File(selectedPath);
			 			if (file.exists() && file.isDirectory() ) 
			 			{
			 				selectedDirPath = selectedPath;
			 				// Records the parent so the "Go Back" row of the new listing returns
			 				// here.
			 				if(file.getParentFile()!=null)
			 				{
			 					previousFolderPath =file.getParentFile().getPath();
			 				}
			 				new Thread()
			 				{
			 					public void run() 
								{
									try 
									{
										
										final LinkedHashMap<String, String[]> scanLog = new LinkedHashMap<String, String[]>();
									
										mHandler.post(new Runnable()
										{
											public void run()
											{
												try
												{
													lockOrientation();
													if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
								                    {
								                      ScannerDialog = ProgressDialog.show(globalContext, "", "Loading Folders.\nPlease wait... ", true);
								                    }
												}catch(Exception e)
												{e.printStackTrace();}
											}
										});
										
										TreeScan(selectedPath, scanLog);
									
								    	folderEntries = sortByComparator(scanLog, 1, 0);
								    	

										
										mHandler.post(new Runnable()
										{
											public void run()
											{
												
									    		 ListView listView = (ListView)findViewById(R.id.lstFileList);
									    		 listView.setAdapter (new EfficientAdapter(globalContext));

											}
										});

										
										mHandler.post(new Runnable()
										{
											public void run()
											{
												try
												{
													if (ScannerDialog != null && ScannerDialog.isShowing())
								                    {
								                      ScannerDialog.dismiss();
								                    }
													
													unLockOrientation();
												
												}catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
												{e.printStackTrace();}
											}
										});

									} catch (OutOfMemoryError e)
									{e.printStackTrace();} catch (RuntimeException e)
									{e.printStackTrace();} catch (Exception e) 
									{e.printStackTrace();}
								}
							}.start();
			 				
			 			}
			 		}catch (OutOfMemoryError e)
					{e.printStackTrace();} catch (RuntimeException e)
					{e.printStackTrace();} catch (Exception e) 
					{e.printStackTrace();}
			 	}
			 	}
				});

			 	// Enables the long-press menu built in onCreateContextMenu for every row.
			 	registerForContextMenu(listView);

				TextView txtCol2 = (TextView)findViewById(R.id.txtHeaderCol2);
				TextView txtCol3 = (TextView)findViewById(R.id.txtHeaderCol3);
				TextView txtCol4 = (TextView)findViewById(R.id.txtHeaderCol4);
				Button btnSelectFolder = (Button)findViewById(R.id.btnSelectFolder);
				final LinearLayout linButtonBorder = (LinearLayout)findViewById(R.id.linButtonBorder);
				
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/WarnockPro-Bold.otf"); 
				txtCol2.setTypeface(font);
				txtCol3.setTypeface(font);
				txtCol4.setTypeface(font);
				 
				// Each header keeps its plain label in its tag, so the sort arrows can be stripped
				// off by resetting the text from the tag.
				txtCol2.setTag(txtCol2.getText().toString());
				txtCol3.setTag(txtCol3.getText().toString());
				txtCol4.setTag(txtCol4.getText().toString());
			 
				
			// The mode only changes the title and the button label; the save logic checks the
			// intent extra again when it runs.
			if(BrowseType.equalsIgnoreCase("Source"))
			{
				setTitle("Set a Source Folder");
				btnSelectFolder.setText("Set as Source");
	    	
			}
			else
			{
		    	setTitle("Set a Destination Folder");
				btnSelectFolder.setText("Select");
			}

			// Gives the select button a pressed look by shrinking the margins of its border
			// layout. The save fires on press rather than on release.
			btnSelectFolder.setOnTouchListener(new View.OnTouchListener()
			{
			    android.widget.LinearLayout.LayoutParams savedParams = null;
			 
			    public boolean onTouch(View view, MotionEvent motionEvent)
			    {
			    	
			    	try
			    	{
				        // On press the margins drop to 1 pixel each, and the current
				        // selectedDirPath is saved through a post to the main thread.
				        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				        {
				            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linButtonBorder.getLayoutParams();
				            layoutParams.setMargins(1, 1, 1, 1);
				            linButtonBorder.setLayoutParams(layoutParams);
	
				    		 new Thread() 
				    		 {
				    		      public void run() 
				    		      {
				    		        try 
				    		        {
				    		        	mHandler.post(new Runnable()
				    		      	    {
				    	    	      	      public void run()
				    	    	      	      {
				    		      	    	  try
				    		      	    	  {
				    		 
						    		      	    	// Same mode check as the context menu. The saved
						    		      	    	// path here is the directory being listed, not a
						    		      	    	// single row.
						    		      	    	if(globalIntent.getStringExtra("BrowseType").equalsIgnoreCase("Source"))
											    	{
											    		AppFunctions.sharedMediaPrefs.edit().putString("sourceFolder",selectedDirPath).commit();
											    		
											    		Toast.makeText(globalContext, "Source ("+selectedDirPath+") selected successfully", Toast.LENGTH_LONG).show();
	
											    	}
											    	else
											    	{
											    		
											    		
											    		String destinationFolder = globalIntent.getStringExtra("destinationFolder");
											    		
											    		AppFunctions.sharedMediaPrefs.edit().putString(destinationFolder,selectedDirPath).commit();
											    		
											    		Toast.makeText(globalContext, "Destination ("+selectedDirPath+") selected successfully", Toast.LENGTH_LONG).show();
											    	
											    	}
	
											    	
											    	((Activity) globalContext).finish();
				    		      	    	  }catch(Exception e)
				    		      	    	  {e.printStackTrace();}

				    	    	      	      }
				    		      	    });

				    		        }catch (OutOfMemoryError e)
				    		        {e.printStackTrace();} catch (RuntimeException e)
				    		        {e.printStackTrace();} catch (Exception e) 
				    		        {e.printStackTrace();}
				    		       
				    		      }
				    		     }.start();
				    		     
				    		  
				            // Returning true on ACTION_DOWN keeps the rest of the gesture coming
				            // to this listener, so the ACTION_UP below is received.
				            return true;
				        }
	
				        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
				        {
				        	
				            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linButtonBorder.getLayoutParams();
				            // Restores the resting margins of 3, 4, 2 and 2 pixels.
				            layoutParams.setMargins(3, 4, 2, 2);
				            linButtonBorder.setLayoutParams(layoutParams);
					     
				            
				            return false;
				        }
			    	}catch (OutOfMemoryError e)
			    	{e.printStackTrace();} catch (RuntimeException e)
			    	{e.printStackTrace();} catch (Exception e) 
			    	{e.printStackTrace();}
			 
			    	 return false;
			    }
			});

			// Name header. Its sortOrder field lives in this listener object, so the direction is
			// remembered between clicks.
			txtCol2.setOnClickListener(new View.OnClickListener() 
			{
			int sortOrder = 0;
	
			public void onClick(View v) 
			{
				try
				{
					
					// Clears the arrows from the other two headers, so only the active sort column
					// shows one.
					txtCol3.setText(txtCol3.getTag().toString());
					txtCol4.setText(txtCol4.getTag().toString());
	
					final TextView txtCol = (TextView)v;
				
					// The arrow cycles. A label with no space gets a down arrow and order 0. A
					// down arrow switches to an up arrow and order 1. An up arrow switches back to
					// a down arrow and order 0.
					if(txtCol.getText().toString().contains(" "))
					{
						if(txtCol.getText().toString().contains(" \u25BC"))
						{
							sortOrder = 1;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25B2");
							
						}
						else if(txtCol.getText().toString().contains(" \u25B2"))
						{
							sortOrder = 0;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25BC");
							
						}
					}
					else
					{
						sortOrder = 0;
	
						txtCol.setText(txtCol.getTag().toString()+" \u25BC");
						
					}
				
					
					new Thread()
					{
						public void run() 
						{
							try 
							{
								mHandler.post(new Runnable()
								{
									public void run()
									{
										
										try
										{
											lockOrientation();
											if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
							                {
							                  ScannerDialog = ProgressDialog.show(globalContext, "", "Sorting Stats.\nPlease wait... ", true);
							                }
										}catch(Exception e)
										{e.printStackTrace();}
									}
								});
	
								
								// Order 1 reverses the comparator's ascending result, so an up
								// arrow means descending; sort key 1 is the name text.
								if(sortOrder==1)
								{
									folderEntries = sortByComparator(folderEntries, 1, 1);
								}
								else
								{
									folderEntries = sortByComparator(folderEntries, 1, 0);
								}
								
								
								
								
						        mHandler.post(new Runnable()
						        {
						 	       	public void run()
						 	       	{
						 	       	try
						 	       	{
										// Clearing the adapter first makes the list drop its old
										// rows before the new adapter reads the refilled map. This
										// post runs after the refill queued by sortByComparator.
										listView.setAdapter(null);
										listView.setAdapter (new EfficientAdapter(globalContext));
										
										if (ScannerDialog != null && ScannerDialog.isShowing())
							                {
							                  ScannerDialog.dismiss();
							                }
										unLockOrientation();
								
						 	       	}catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
						 	       	{e.printStackTrace();}
	
								}
						        });
								
								
	
	
							} catch (RuntimeException e)
							{e.printStackTrace();} catch (Exception e) 
							{e.printStackTrace();}
						}
					}.start();
	
					
				}catch (RuntimeException e)
				{e.printStackTrace();} catch (Exception e) 
				{e.printStackTrace();}
			}
			});
			// Size header. It uses the same arrow cycle but sorts on slot 2, the size text, which
			// the comparator turns into numbers.
			txtCol3.setOnClickListener(new View.OnClickListener() 
			{
			int sortOrder = 0;
	
			public void onClick(View v) 
			{
				try
				{
					
					txtCol2.setText(txtCol2.getTag().toString());
					txtCol4.setText(txtCol4.getTag().toString());
	
					final TextView txtCol = (TextView)v;
				
					if(txtCol.getText().toString().contains(" "))
					{
						if(txtCol.getText().toString().contains(" \u25BC"))
						{
							sortOrder = 1;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25B2");
							
						}
						else if(txtCol.getText().toString().contains(" \u25B2"))
						{
							sortOrder = 0;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25BC");
							
						}
					}
					else
					{
						sortOrder = 0;
	
						txtCol.setText(txtCol.getTag().toString()+" \u25BC");
						
					}
				
					
					new Thread()
					{
						public void run() 
						{
							try 
							{
								mHandler.post(new Runnable()
								{
									public void run()
									{
										
										try
										{
											lockOrientation();
											if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
							                {
							                  ScannerDialog = ProgressDialog.show(globalContext, "", "Sorting Stats.\nPlease wait... ", true);
							                }
										}catch(Exception e)
										{e.printStackTrace();}
									}
								});
	
								
								// Slot 2 is compared as a unit-scaled number, not as text, so
								// "10.0 MB" sorts after "9.0 MB".
								if(sortOrder==1)
								{
									folderEntries = sortByComparator(folderEntries, 2, 1);
								}
								else
								{
									folderEntries = sortByComparator(folderEntries, 2, 0);
								}
								
								
								
								
						        mHandler.post(new Runnable()
						        {
						 	       	public void run()
						 	       	{
						 	       	try
						 	       	{
										listView.setAdapter(null);
										listView.setAdapter (new EfficientAdapter(globalContext));
										
										if (ScannerDialog != null && ScannerDialog.isShowing())
							                {
							                  ScannerDialog.dismiss();
							                }
										unLockOrientation();
								
						 	       	}catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
						 	       	{e.printStackTrace();}
	
								}
						        });
								
								
	
	
							} catch (RuntimeException e)
							{e.printStackTrace();} catch (Exception e) 
							{e.printStackTrace();}
						}
					}.start();
	
					
				}catch (RuntimeException e)
				{e.printStackTrace();} catch (Exception e) 
				{e.printStackTrace();}
			}
			});
			// Date header. The column shows the formatted date from slot 3, but sorting uses slot
			// 4 (last-modified seconds), so the order is by time and not by the date text.
			txtCol4.setOnClickListener(new View.OnClickListener() 
			{
			int sortOrder = 0;
	
			public void onClick(View v) 
			{
				try
				{
					
					txtCol2.setText(txtCol2.getTag().toString());
					txtCol3.setText(txtCol3.getTag().toString());
	
					final TextView txtCol = (TextView)v;
				
					if(txtCol.getText().toString().contains(" "))
					{
						if(txtCol.getText().toString().contains(" \u25BC"))
						{
							sortOrder = 1;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25B2");
							
						}
						else if(txtCol.getText().toString().contains(" \u25B2"))
						{
							sortOrder = 0;
	
							txtCol.setText(txtCol.getTag().toString()+" \u25BC");
							
						}
					}
					else
					{
						sortOrder = 0;
	
						txtCol.setText(txtCol.getTag().toString()+" \u25BC");
						
					}
				
					
					new Thread()
					{
						public void run() 
						{
							try 
							{
								mHandler.post(new Runnable()
								{
									public void run()
									{
										
										try
										{
											lockOrientation();
											if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
							                {
							                  ScannerDialog = ProgressDialog.show(globalContext, "", "Sorting Stats.\nPlease wait... ", true);
							                }
										}catch(Exception e)
										{e.printStackTrace();}
									}
								});
	
								
								if(sortOrder==1)
								{
									folderEntries = sortByComparator(folderEntries, 4, 1);
								}
								else
								{
									folderEntries = sortByComparator(folderEntries, 4, 0);
								}
								
								
								
								
						        mHandler.post(new Runnable()
						        {
						 	       	public void run()
						 	       	{
						 	       	try
						 	       	{
										listView.setAdapter(null);
										listView.setAdapter (new EfficientAdapter(globalContext));
										
										if (ScannerDialog != null && ScannerDialog.isShowing())
							                {
							                  ScannerDialog.dismiss();
							                }
										unLockOrientation();
								
						 	       	}catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
						 	       	{e.printStackTrace();}
	
								}
						        });
								
								
	
	
							} catch (RuntimeException e)
							{e.printStackTrace();} catch (Exception e) 
							{e.printStackTrace();}
						}
					}.start();
	
					
				}catch (RuntimeException e)
				{e.printStackTrace();} catch (Exception e) 
				{e.printStackTrace();}
			}
			});
			
			// A listing still held in the static map is shown as it is; otherwise the external
			// storage root is scanned in the background.
			if(folderEntries!=null)
			{
			 listView.setAdapter (new EfficientAdapter(globalContext));

			}
			else
			{
				
				 
				 
				 new Thread()
		 	      {
		 	         public void run()
		 	         {
		 	         	try
		 	         	{
		 	         		
		 	         	 // Do long operations here and show a progress dialog
		 	         	 
		 	         	mHandler.post(new Runnable()
		 	            {
		 		      	      public void run()
		 		      	      {
		 		      	    	  try
		 		      	    	  {
		 		      	    		lockOrientation();
		 	         		    	  if (ScannerDialog != null && !ScannerDialog.isShowing() || ScannerDialog == null)
		 				 	 	      {
		 					 	        ScannerDialog = ProgressDialog.show(globalContext, "", "Loading Folders.\nPlease wait... ", true);
		 				 	 	      }
		 		      	    	  }catch(Exception e)
		 		      	    	  {e.printStackTrace();}
		 		      	    }
		 	            });
		 		      	  
		 		    	  // The first listing starts at the external storage directory, with its
		 		    	  // parent as the "Go Back" target.
		 		    	  File root = new File(Environment.getExternalStorageDirectory() + File.separator);
		 		    	  folderEntries = new LinkedHashMap<String,String[]>();

		 		    	if (root.getParentFile() != null)
		 		    	{
		 	    			previousFolderPath = root.getParentFile().getPath();
		 	    			selectedDirPath = root.getAbsolutePath();
		 	    		   
		 	    		}
		 		    	
		 				// The scan fills the new map, and sortByComparator then clears and refills
		 				// that same map on the main thread in name order with "Go Back" first.
		 				TreeScan(root.getAbsolutePath(), folderEntries);
		 				folderEntries = sortByComparator(folderEntries, 1, 0);
		 				

		 				
		 				mHandler.post(new Runnable()
		 	            {
		 		      	      public void run()
		 		      	      {
		 		      	    	
		 		    		    	 ListView listView = (ListView)findViewById(R.id.lstFileList);
		 		    		    	listView.setAdapter(new EfficientAdapter(globalContext));
		 
		 				      	}
		 		      	});

		 	            mHandler.post(new Runnable()
		 	            {
		 		      	      public void run()
		 		      	      {
		 		      	    	  try
		 		      	    	  {
		 		      	    		  if (ScannerDialog != null && ScannerDialog.isShowing())
		 		                           {
		 		                             ScannerDialog.dismiss();
		 		                           }
		 		      	    		unLockOrientation();
		 		      	    	  }catch(IllegalArgumentException ie){ie.printStackTrace();} catch(Exception e)
		 		      	    	  {e.printStackTrace();}
		 		      	    }
		 	            });
		 	            
		 	            
		 	         } catch (OutOfMemoryError e)
		 			{e.printStackTrace();} catch (RuntimeException e)
		 			{e.printStackTrace();} catch (Exception e) 
		 			{e.printStackTrace();}
		 	         }
		 	      }.start();
			}
			
		 	   
		}catch (OutOfMemoryError e)
		{e.printStackTrace();} catch (RuntimeException e)
		{e.printStackTrace();} catch (Exception e) 
		{e.printStackTrace();}
	}
		
	/**
	 * Pins the screen to its current orientation while a dialog is up, so rotating cannot recreate
	 * the activity during a scan or sort. unLockOrientation releases it.
	 */
	public void lockOrientation()
	{
		try
		{
			if(globalContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch (OutOfMemoryError e)
		{e.printStackTrace();} catch (RuntimeException e)
		{e.printStackTrace();} catch (Exception e) 
		{e.printStackTrace();}
	}

	/**
	 * UNSPECIFIED hands orientation back to the system after the work is done.
	 */
	public void unLockOrientation()
	{
		try
		{
			((Activity) globalContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}catch (OutOfMemoryError e)
		{e.printStackTrace();} catch (RuntimeException e)
		{e.printStackTrace();} catch (Exception e) 
		{e.printStackTrace();}
	
	}

	/**
	 * Sorts the entries of unsortMap by one row slot and queues, in order, a clear of
	 * folderEntries, the "Go Back" row, and one put per sorted entry. It returns folderEntries
	 * immediately, before those posts run. This requires mHandler to exist and folderEntries to be
	 * non-null when the queued clear runs.
	 */
	private static LinkedHashMap sortByComparator(LinkedHashMap unsortMap, final int sortMode, int order)
	{
		try
		{
			// Convert Map to List
			List list = new LinkedList(unsortMap.entrySet());
	
			// Sort list with comparator, to compare the Map values
			Collections.sort(list, new Comparator()
			{
				// Slot 4 is compared as an int, slot 2 as a unit-scaled float, and any other slot
				// as plain text.
				public int compare(Object first, Object second)
				{
	
					int comp = 0;
	
					// A value that fails to parse counts as 0. For example, the "Go Back" row's
					// empty slot sorts as the smallest time.
					if(sortMode == 4)
					{
						int firstObjectVal=0;
						int secondObjectVal=0;
	
						try
						{
							firstObjectVal = Integer.parseInt(((String[]) ((Map.Entry) (first)).getValue())[sortMode]);
							secondObjectVal = Integer.parseInt(((String[]) ((Map.Entry) (second)).getValue())[sortMode]);

						}catch (NumberFormatException e)
						{e.printStackTrace();} catch (RuntimeException e)
						{e.printStackTrace();} catch (Exception e) 
						{e.printStackTrace();}
	
						comp = Integer.valueOf(firstObjectVal).compareTo(secondObjectVal);
					}
	
					else if(sortMode ==2)
					{
						float firstObjectVal=0;
						float secondObjectVal=0;
	
						try
						{
							       // Removing two capital letters strips the unit, and parseFloat
							       // ignores the leftover space. Examples: "250 KB" gives 0.25,
							       // "2.5 MB" gives 2.5, and "1.5 GB" gives 1500.
							       if(((String[]) ((Map.Entry) (first)).getValue())[sortMode].contains("KB"))
					    	   		{
					    				firstObjectVal = Float.parseFloat(((String[]) ((Map.Entry) (first)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", ""))/1000F;
					    	   		}
								       if(((String[]) ((Map.Entry) (second)).getValue())[sortMode].contains("KB"))
					    	   		{
					    				secondObjectVal = (Float.parseFloat(((String[]) ((Map.Entry) (second)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", ""))/1000F);
								       }
					    	   		if(((String[]) ((Map.Entry) (first)).getValue())[sortMode].contains("GB"))
					    	   		{
					    				firstObjectVal = (Float.parseFloat(((String[]) ((Map.Entry) (first)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", ""))*1000F);
					    	   		}
								       if(((String[]) ((Map.Entry) (second)).getValue())[sortMode].contains("GB"))
					    	   		{
					    				secondObjectVal = (Float.parseFloat(((String[]) ((Map.Entry) (second)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", ""))*1000F);
								       }
					    	   		if(((String[]) ((Map.Entry) (first)).getValue())[sortMode].contains("MB"))
					    	   		{
					    				firstObjectVal = (Float.parseFloat(((String[]) ((Map.Entry) (first)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", "")));
					    	   		}
								       if(((String[]) ((Map.Entry) (second)).getValue())[sortMode].contains("MB"))
					    	   		{
					    				secondObjectVal = (Float.parseFloat(((String[]) ((Map.Entry) (second)).getValue())[sortMode].replaceAll("[A-Z][A-Z]", "")));
								       }
						}catch (NumberFormatException e)
						{e.printStackTrace();} catch (RuntimeException e)
						{e.printStackTrace();} catch (Exception e) 
						{e.printStackTrace();}
	
						comp = Float.valueOf(firstObjectVal).compareTo(secondObjectVal);
					}
					else
					{
	
						// Plain String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
						comp = ((String[]) ((Map.Entry) (first)).getValue())[sortMode].compareTo(((String[]) ((Map.Entry) (second)).getValue())[sortMode]);
	
					}
					return comp;
				}
			});
			
			
			mHandler.post(new Runnable()
            {
	       	      public void run()
	       	      {
	    		    	try
	    		    	{
							
							// The clear and the "Go Back" insert are posted before any entry, so
							// "Go Back" takes position 0, which the item-click handler depends on.
							folderEntries.clear();	
				    		File file = new File("Go Back");
				    		
				 			String[] row = {"",file.getName(),"","","",""};
				 			// The row for "Go Back" has an empty path, so nothing in it names a
				 			// real file.
				 			folderEntries.put(file.getName(), row);
	    		    	}catch(Exception e)
	    		    	{e.printStackTrace();}
					}
            });

			
			// Order 1 flips the ascending list to descending; any other value keeps it ascending.
			if(order==1)
			{
				Collections.reverse(list);
			}
		
			// Each sorted entry is re-inserted on the main thread. When the list already holds "Go
			// Back" (a re-sort), putting it again keeps its first slot, because a LinkedHashMap
			// keeps the original position of an existing key.
			for (final Iterator it = list.iterator(); it.hasNext();)
			{
				final Map.Entry entry = (Map.Entry) it.next();
				 final String[] values = (String[]) entry.getValue();
				
				mHandler.post(new Runnable()
                {
		       	      public void run()
		       	      {
		    		    	try
		    		    	{
								
								folderEntries.put((String) entry.getKey(),values);
		    		    	}catch(Exception e)
	    		    	{e.printStackTrace();}
						}
                });
	    		
			}
			
			
		}catch (OutOfMemoryError e)
		{e.printStackTrace();} catch (RuntimeException e)
		{e.printStackTrace();} catch (Exception e) 
		{e.printStackTrace();}
		// The shared map is returned, so callers that assign the result back keep pointing at the
		// map the adapter reads.
		return folderEntries;
	}

	/**
	 * Adds one row per direct child of sDir; subfolders are not entered. Rows are keyed by file
	 * name, which is unique within one directory.
	 */
	private static void TreeScan(String sDir, LinkedHashMap<String, String[]> scanLog)
	{
	try
	{
		// A null array, from unmounted storage or an unreadable folder, makes the loop throw. That
		// is caught below and leaves scanLog empty.
		File[] dirContents = getFiles(sDir);
	
		   
		   	for(File f : dirContents) 
			{
				if (f != null)
				{
		
				
					String filename = f.getName();
						
					String path = f.getPath();
				
					// Numeric date in the device's locale format, shown in the date column.
					String date = DateUtils.formatDateTime (globalContext, f.lastModified(), DateUtils.FORMAT_NUMERIC_DATE);

					float bytes = f.length();
					    
				
					// Size in decimal megabytes. For example, 2,500,000 bytes gives 2.5, stored as
					// "2.5 MB".
					String totalBytes = bytes / 1000f / 1000f + "";
					
					  // Adds this entry's megabytes to the running total; the first entry starts
					  // the total.
					  if(AllBytes!=null)
			            {
			          	 AllBytes = (Float.parseFloat(AllBytes)+ Float.parseFloat(totalBytes)) +"";
			            }
			            else
			            {
			            	if(!totalBytes.contains(" "))
			            	{
			             	 AllBytes = Float.parseFloat(totalBytes) +"";
			            	}
			            }	
				try
				{
				 	// Row layout used everywhere: [0] empty, [1] name, [2] size, [3] date text,
				 	// [4] seconds, [5] path.
				 	String[] row = {"",filename,totalBytes + " MB",date,f.lastModified() / 1000 + "",path};
				 	
				
				 	scanLog.put(filename, row);
			    	 
				 	   
				}catch (OutOfMemoryError e)
				{e.printStackTrace();} catch (RuntimeException e)
				{e.printStackTrace();} catch (Exception e) 
				{e.printStackTrace();}
				}
			}        
		}catch (OutOfMemoryError e)
		{e.printStackTrace();} catch (RuntimeException e)
		{e.printStackTrace();} catch (Exception e) 
		{e.printStackTrace();}
	}

	public static void formatFileSizes()
	{
		
	}
	

	/**
	 * Returns the children of currentDir, or null when external storage is not mounted or the
	 * listing fails.
	 */
	public static File[] getFiles(String currentDir)
	{
		File[] filesInFolder = null;
		try
		{
			String state = Environment.getExternalStorageState();
	
			if (state.contentEquals(Environment.MEDIA_MOUNTED))
			{
				File f = new File(currentDir);
			    filesInFolder = f.listFiles();
	
			}
		}catch(Exception e)
		{e.printStackTrace();}
		return filesInFolder;
	}
	
	/**
	 * Draws rows straight from the static folderEntries. Position n is the n-th entry in insertion
	 * order.
	 */
	private static class EfficientAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
		
			// The row count is the map size, including the "Go Back" row.
			return folderEntries.size();
		
		}

		/**
		 * Returns the position itself; rows are read from folderEntries and not through getItem.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{	
			final ViewHolder holder;
		
			// A new row view is inflated once, and its child views are cached in a ViewHolder
			// stored as the view's tag for later reuse.
			if (convertView == null)
			{
				try {

				
					convertView = mInflater.inflate(R.layout.list_items_filelist, null);
					holder = new ViewHolder();
					holder.imgIconFolder = (ImageView) convertView.findViewById(R.id.imgIconFolder);
					holder.imgIconFile = (ImageView) convertView.findViewById(R.id.imgIconFile);
					holder.txtCol2 = (TextView) convertView.findViewById(R.id.txtCol2);
					holder.txtCol3 = (TextView) convertView.findViewById(R.id.txtCol3);
					holder.txtCol4 = (TextView) convertView.findViewById(R.id.txtCol4);

					convertView.setTag(holder);
	
				} catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					// If inflation fails, whatever convertView holds is returned unfilled.
					return convertView;
				} catch (RuntimeException e)
				{
					e.printStackTrace();
					return convertView;
				} catch (Exception e)
				{
					e.printStackTrace();
					return convertView;
				}
			}
			else
			{
				try {
					// A recycled row reuses the holder cached in its tag instead of looking up its
					// views again.
					holder = (ViewHolder) convertView.getTag();
				} catch (OutOfMemoryError e)
                {
					e.printStackTrace();
					return convertView;
				} catch (RuntimeException e)
                {
					e.printStackTrace();
					return convertView;
				} catch (Exception e)
                {
					e.printStackTrace();
					return convertView;
				}
			}	
			
			try
			{
				// The columns show the key (name), slot 2 (size) and slot 3 (date text).
				holder.txtCol2.setText(((Map.Entry) folderEntries.entrySet().toArray()[position]).getKey().toString());
				holder.txtCol3.setText(((String[]) ((Map.Entry) folderEntries.entrySet().toArray()[position]).getValue())[2]);
				holder.txtCol4.setText(((String[]) ((Map.Entry) folderEntries.entrySet().toArray()[position]).getValue())[3]);
					
				
				File file = new File(((String[]) ((Map.Entry) folderEntries.entrySet().toArray()[position]).getValue())[5]);
		
				// The folder icon is shown for directories and the file icon for everything else;
				// only one of the two is visible.
				if(file.isDirectory())
				{
					holder.imgIconFolder.setVisibility(View.VISIBLE);
					holder.imgIconFile.setVisibility(View.GONE);
				}
				else
				{
					holder.imgIconFolder.setVisibility(View.GONE);
					holder.imgIconFile.setVisibility(View.VISIBLE);
				}
	
				// The "Go Back" row always gets the folder icon, whatever its empty path reports.
				if(((Map.Entry) folderEntries.entrySet().toArray()[position]).getKey().toString().equalsIgnoreCase("Go Back"))
				{
					holder.imgIconFolder.setVisibility(View.VISIBLE);
					holder.imgIconFile.setVisibility(View.GONE);
				}
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			} catch (RuntimeException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}

		
		/**
		 * Caches one row's child views so scrolling does not repeat findViewById.
		 */
		static class ViewHolder
		{
			TextView txtCol2;
			TextView txtCol3;
			TextView txtCol4;
			ImageView imgIconFolder;
			ImageView imgIconFile;
		}
	
	}

	
}

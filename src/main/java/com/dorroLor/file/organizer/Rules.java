/*
 * Shows the settings screen for one file-organizing rule, picked by the "RuleType" intent extra.
 * onCreate inflates a layout looked up by name, builds a preference hierarchy and binds it to the
 * list. While building, the hierarchy chooses three SharedPreferences keys by whether the rule
 * type contains Audio, Video, Image or Generic. Clicking the action or sub-folder entry opens a
 * single-choice dialog that stores the picked text under the key and refreshes that entry's
 * summary; clicking the destination entry starts DirectoryBrowser. onResume makes sure an app
 * folder exists on external storage and refreshes the destination summary. State moves between
 * these methods through fields, static fields and AppFunctions.sharedMediaPrefs.
 */
package com.dorroLor.file.organizer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;

public class Rules extends PreferenceActivity {


	PreferenceCategory OpenSourcePref;
	/**
	 * Used as clickable entries only; each click listener dismisses the entry's own dialog before
	 * acting.
	 */
	SeekBarPreference PitchPrefs;
	SeekBarPreference ActionPrefs;
	SeekBarPreference SubFolderPatternPrefs;
	SeekBarPreference DestinationPrefs;
	PreferenceScreen root;

	/**
	 * Set to this in onCreate; listeners use it to start DirectoryBrowser and to build choice
	 * dialogs.
	 */
	Context globalContext = null;
	public static SharedPreferences globalPrefs;
	/**
	 * Holds the launching intent so createPreferenceHierarchy and the sub-folder listener can read
	 * "RuleType" from it.
	 */
	public static Intent globalIntent = null;
	Cursor globalCursor;
	public static Object genericObj = new Object();
	public static ProgressDialog ScannerDialog;

	private ListView preferenceView;
	private LinearLayout titleView;
	private LinearLayout rootView;
	AdView adView = null;


	private TextView textView;

	/**
	 * Key names are filled in by createPreferenceHierarchy and stay null until it runs; listeners
	 * and onResume read them afterwards.
	 */
	String destinationFolderPrefKey = null;
	String subFolderPrefKey = null;
	String actionRulePrefKey = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {	



		globalContext = this;

		// Any exception below is only printed, so the screen keeps whatever was built before the
		// failure.
		try
		{
			//Initialize Shared Preferences
			AppFunctions.sharedMediaPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
			
			globalIntent = getIntent();
			
			// With this flag false, the full-screen, no-title-bar branch runs; the else branch
			// sizes the window as a dimmed, centered floating panel.
			boolean fDialogMode = false;
			
			DisplayMetrics globalMetrics = new DisplayMetrics();
			// The metrics are only used for the floating-window size in the else branch.
			getWindowManager().getDefaultDisplay().getMetrics(globalMetrics);
			
			
			//Initialize local objects
			if(!fDialogMode)
			{
				//Remove title bar
				this.setTheme(android.R.style.Theme_Light_NoTitleBar);
				// The theme is set before super.onCreate so it applies to the window being
				// created.
				super.onCreate(savedInstanceState);
			}
			else
			{
				// The window feature is requested before any content is set, as Android requires.
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
				
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.dimAmount = 0.80f;
				getWindow().setAttributes(params);
				
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				// For a 1080x1920 display the window becomes 1020x1660 pixels.
				this.getWindow().setLayout(globalMetrics.widthPixels - 60, globalMetrics.heightPixels - 260);
				getWindow().setGravity(Gravity.CENTER);
			}
			// The same rule-type string becomes both the window title and the header text in the
			// custom layout.
			String RuleType = globalIntent.getStringExtra("RuleType");
			this.setTitle(RuleType);


			//Using layout from XML
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is found by name through getIdentifier; if the name is missing the id is
			// 0 and getLayout throws, which the catch below prints.
			View view = inflater.inflate(this.getResources().getLayout(this.getResources().getIdentifier("media_preferences_view", "layout", this.getPackageName())), null);

			setContentView(view); 

			//get linear layout on titlebar
			rootView = (LinearLayout) findViewById(this.getResources().getIdentifier("linPreferencesHeader", "id", this.getPackageName()));

			//Set title text
			TextView txtActivityTitle = (TextView) findViewById(this.getResources().getIdentifier("txtActivityTitle", "id", this.getPackageName()));
			txtActivityTitle.setText(RuleType);

			//Get preferencelist
			preferenceView =  (ListView)this.findViewById(android.R.id.list);

			//Get preferencescreen hierarchy
			PreferenceScreen prefScreen = createPreferenceHierarchy();

			//Bind listview to preference screen
			prefScreen.bind(preferenceView);

			//create custom adapter
			ListAdapter listAdapter =  prefScreen.getRootAdapter();
			// The list in the custom layout gets the root adapter directly, because it is not the
			// one PreferenceActivity would fill on its own.
			preferenceView.setAdapter(listAdapter);

			//Set preference screen to current.
			setPreferenceScreen(prefScreen);


		}			
		catch(Exception e)
		{
			e.printStackTrace();
		}


	}




	/**
	 * Builds one "Processing Rules" category holding action, destination and sub-folder entries,
	 * and as a side effect sets the three key fields. It reads globalIntent, so onCreate must
	 * assign that first; onResume relies on the keys it sets.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		root =  this.getPreferenceManager()
		.createPreferenceScreen(this);



		{
			PreferenceCategory rulesCat = new PreferenceCategory(this);
			rulesCat.setTitle("Processing Rules");
			root.addPreference(rulesCat);


			//Rule action
			ActionPrefs = new SeekBarPreference(this, null);
			ActionPrefs.setTitle("Rule Action");

			// Checks run in the order Audio, Video, Image, Generic and the first match wins; a
			// type such as "Audio Rules" gives "actionRule_Audio", "subFolderPattern_Audio" and
			// "destinationFolder_Audio".
			String RuleType = globalIntent.getStringExtra("RuleType");
			if(RuleType.contains("Audio"))
			{
				actionRulePrefKey = "actionRule_Audio";
				subFolderPrefKey = "subFolderPattern_Audio";
				destinationFolderPrefKey = "destinationFolder_Audio";
			}
			else if(RuleType.contains("Video"))
			{
				actionRulePrefKey = "actionRule_Video";
				subFolderPrefKey = "subFolderPattern_Video";
				destinationFolderPrefKey = "destinationFolder_Video";
			}
			else if(RuleType.contains("Image"))
			{
				actionRulePrefKey = "actionRule_Image";
				subFolderPrefKey = "subFolderPattern_Image";
				destinationFolderPrefKey = "destinationFolder_Image";
			}
			else if(RuleType.contains("Generic"))
			{
				actionRulePrefKey = "actionRule_Generic";
				subFolderPrefKey = "subFolderPattern_Generic";
				destinationFolderPrefKey = "destinationFolder_Generic";
			}

			// The stored action is shown, with "Copy" when nothing has been saved under the key
			// yet.
			ActionPrefs.setSummary("Current Action: \""+AppFunctions.sharedMediaPrefs.getString(actionRulePrefKey, "Copy")+"\"\n\nClick here to set an action to be executed in this rule.");
			
			ActionPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					ActionPrefs.getDialog().dismiss();

					//Create list
					CharSequence[] items = {"Move", "Copy", "Delete"};

					// Type 0 tells showChoiceDialog that the result is an action and that
					// ActionPrefs gets the new summary.
					showChoiceDialog(0, actionRulePrefKey, items, globalContext);

					return false;
				}
			});
			rulesCat.addPreference(ActionPrefs);

			{
				DestinationPrefs = new SeekBarPreference(this, null);
				DestinationPrefs.setTitle("Destination Folder");

				DestinationPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						try
						{
							if(globalContext != null)
							{

								// The extra carries the preference key name, not a path; when this
								// activity comes back, onResume re-reads that key and shows
								// whatever is stored then.
								Intent intent = new Intent(globalContext, DirectoryBrowser.class);			
								intent.putExtra("BrowseType", "Destination");
								intent.putExtra("destinationFolder", destinationFolderPrefKey);
								
								globalContext.startActivity(intent);
							}

							DestinationPrefs.getDialog().dismiss();
						}
						catch(OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						catch(RuntimeException ex)
						{
							ex.printStackTrace();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						return false;
					}
				});
				rulesCat.addPreference(DestinationPrefs);
			}
			
			//Generate subfolder
			{
				SubFolderPatternPrefs = new SeekBarPreference(this, null);
				
				SubFolderPatternPrefs.setTitle("Sub-Folder Pattern");

				// This list is used here only to supply items[0] as the default pattern in the
				// summary.
				String[] items = null;
				if(RuleType.contains("Audio"))
				{
					items = new String[] {"\\Music\\Album\\", "\\Music\\Artist\\Album\\", "\\Music\\Year\\Album\\", "\\Music\\Genre\\Artist\\Album\\", "\\Music\\Genre\\Year\\Album\\",
							 				"\\Audio\\File Extension\\", "\\Audio\\Duration"};
				}
				else if(RuleType.contains("Video"))
				{
					items = new String[] {"\\Video\\Artist\\Album\\", "\\Video\\Year\\Artist\\Album\\", 
							 			"\\Movies\\Year\\", "\\Movies\\Duration\\"};
				}
				else if(RuleType.contains("Image"))
				{
					items = new String[] {"\\Photos\\Year\\", "\\Photos\\Year\\Month\\", "\\Images\\File Extension\\"};
				}
				else if(RuleType.contains("Generic"))
				{
					items = new String[] {"\\File Extension\\", "\\File Extension\\Year\\Month\\  (Last Modified Dates)", 
							 			"\\Mime Type\\"};
				}
					
				// With nothing stored, an Image rule shows "\Photos\Year\", the first Image
				// pattern.
				SubFolderPatternPrefs.setSummary("Pattern: \""+AppFunctions.sharedMediaPrefs.getString(subFolderPrefKey, items[0])+"\"\n\nClick here to set a destination sub-folder pattern for this rule.");
				
				SubFolderPatternPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					@Override
					public boolean onPreferenceClick(Preference preference) 
					{
						SubFolderPatternPrefs.getDialog().dismiss();

						//Get selected rule type
						String RuleType = Rules.globalIntent.getStringExtra("RuleType");

						if(RuleType.contains("Audio"))
						{
							//Create list
							CharSequence[] items = {"\\Music\\Album\\", "\\Music\\Artist\\Album\\", "\\Music\\Year\\Album\\", "\\Music\\Genre\\Artist\\Album\\", "\\Music\\Genre\\Year\\Album\\",
					 				"\\Audio\\File Extension\\", "\\Audio\\Duration"};

							// Type 1 marks a sub-folder pattern, so the dialog refreshes
							// SubFolderPatternPrefs.
							showChoiceDialog(1, subFolderPrefKey, items, globalContext);
						}
						else if(RuleType.contains("Video"))
						{
							//Create list
							CharSequence[] items = {"\\Video\\Artist\\Album\\", "\\Video\\Year\\Artist\\Album\\", 
										 			"\\Movies\\Year\\", "\\Movies\\Duration\\"};
							
							showChoiceDialog(1, subFolderPrefKey, items, globalContext);
						}
						else if(RuleType.contains("Image"))
						{
							//Create list
							CharSequence[] items = {"\\Photos\\Year\\", "\\Photos\\Year\\Month\\", 
						 			"\\Images\\File Extension\\"};

							showChoiceDialog(1, subFolderPrefKey, items, globalContext);
						}
						else if(RuleType.contains("Generic"))
						{
							//Create list
							CharSequence[] items = {"\\File Extension\\", "\\File Extension\\Year\\Month\\  (Last Modified Dates)", 
						 			"\\Mime Type\\"};

							showChoiceDialog(1, subFolderPrefKey, items, globalContext);
						}

						return false;
					}
				});
				rulesCat.addPreference(SubFolderPatternPrefs);
			}

			
		}
		
		
		return root;
	}




	/**
	 * Shows the items with nothing preselected; on OK it stores the checked item's text under
	 * prefKey and rebuilds the summary of ActionPrefs when dialogType is 0, or of
	 * SubFolderPatternPrefs for any other value. Cancel closes without storing anything.
	 */
	public void showChoiceDialog(final int dialogType, final String prefKey, CharSequence[] items, Context context)
	{

		try
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			//Set dialog title
			builder.setTitle("Select a Choice")


			//Set list, and no selection.
			.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				// Taps only move the check mark; the selection is read from the ListView when OK
				// is pressed.
				public void onClick(DialogInterface dialog, int item) {
				}
			})
			//Menu positive button
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					try
					{
						//Action upon dialog close...
						AlertDialog alert = (AlertDialog) dialog;


						ListView lw = alert.getListView();

						// The checked position is -1 when the user pressed OK without tapping an
						// item, so nothing is stored in that case.
						if(lw.getCheckedItemPosition() >= 0)
						{
							// The items come from string literals, which is why the cast to String
							// below holds.
							Object checkedItem = lw.getAdapter().getItem(lw.getCheckedItemPosition());

							if(dialogType == 0)
							{
								

								// commit writes synchronously, so the getString on the next line
								// already sees the new value.
								AppFunctions.sharedMediaPrefs.edit().putString(prefKey,
										(String)checkedItem).commit();



								ActionPrefs.setSummary("Current Action: \""+AppFunctions.sharedMediaPrefs.getString(prefKey, "Move")+"\"\n\nClick here to set an action to be executed in this rule.");
							}
							else
							{

								AppFunctions.sharedMediaPrefs.edit().putString(prefKey,
										(String)checkedItem).commit();

								// The summary text is rebuilt from the value just written, not
								// from the item object.
								SubFolderPatternPrefs.setSummary("Pattern: \""+AppFunctions.sharedMediaPrefs.getString(prefKey, "None")+"\"\n\nClick here to set a destination sub-folder pattern for this rule.");
							}

							dialog.dismiss();

						}

					}
					catch(OutOfMemoryError e)
					{
						e.printStackTrace();
					}
					catch(RuntimeException ex)
					{
						ex.printStackTrace();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}


				}
			})

			//Menu Negative button
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();

				}
			})


			;  

					// The dialog is created and shown here; any failure while building it is only
					// printed.
					AlertDialog alert = builder.create();
					alert.show();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(RuntimeException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Runs after onCreate and again each time the user comes back, for example from
	 * DirectoryBrowser, so the destination summary picks up a newly stored folder.
	 */
	@Override
	protected void onResume()
	{

		super.onResume();

		try
		{
			//Generate full folder path
			boolean dirExists = false;
			// The folder is the external storage root plus "File & Media Organizer".
			File dir = new File(Environment.getExternalStorageDirectory()+File.separator+"File & Media Organizer"+File.separator);

			//Create folder if necessary.
			if(!dir.exists())
			{
				// mkdir creates only this last level and returns false on failure; dirExists then
				// stays false and the summary falls back to "None".
				dirExists = dir.mkdir();
			}
			else
			{
				dirExists = true;
			}
			
			//Preferences
			{
				DestinationPrefs.setTitle("Destination Folder");
	
				if(DestinationPrefs != null)
				{
					// When the folder exists, its absolute path is the default shown for a rule
					// that has no destination stored.
					if(dirExists)
						DestinationPrefs.setSummary("Destination Folder: \""+AppFunctions.sharedMediaPrefs.getString(destinationFolderPrefKey, dir.getAbsolutePath())+"\"\n\nClick here to set a destination folder.");
					else
						DestinationPrefs.setSummary("Destination Folder: \""+AppFunctions.sharedMediaPrefs.getString(destinationFolderPrefKey, "None")+"\"\n\nClick here to set a destination folder.");
					
				}
			}
			
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(RuntimeException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}

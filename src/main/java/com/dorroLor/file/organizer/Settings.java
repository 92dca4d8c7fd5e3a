/*
 * Shows the app's settings as a preference list, full-screen or as a dimmed, centred window when
 * the launching intent carries a dialog_mode extra. onCreate inflates a layout found by name,
 * builds the preference tree in createPreferenceHierarchy and binds it to the list. It may add a
 * banner ad, then attaches click listeners that open the folder browser, the rule editors, market
 * pages, an email share and the about screen. Those listeners can only be attached after
 * createPreferenceHierarchy has assigned the preference fields. Checkbox values live in the
 * default shared preferences, and this activity listens to them so that the once-a-day toggle
 * becomes a repeating alarm.
 */
package com.dorroLor.file.organizer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.licensing.PreferenceObfuscator;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.Calendar;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Starts as true and is overwritten in onCreate with the FLAG_DEBUGGABLE bit of this
	 * application's info, so it reflects the manifest only after an instance of this activity has
	 * been created.
	 */
	public static boolean isDebuggable = true;
	
	/**
	 * Screen returned by createPreferenceHierarchy; every category below is added to it.
	 */
	PreferenceScreen root;
	
	/**
	 * Header container from the inflated layout; the banner ad is inserted into it at child index
	 * 2.
	 */
	private LinearLayout rootView;
	
	private ListView preferenceView;
	
	/**
	 * Kept as a field so createPreferenceHierarchy can retitle it and drop the Upgrade item when
	 * the add-on is installed.
	 */
	PreferenceCategory upgradeCat;
	
	/**
	 * True whenever the launching intent has a dialog_mode extra at all, whatever its value,
	 * because onCreate tests with hasExtra.
	 */
	public boolean fDialogMode = false;
	
	SeekBarPreference UpgradePrefs,TellFriendPrefs;
	SeekBarPreference SourceFolderPrefs;
	SeekBarPreference AudioFilesPrefs,VideoFilesPrefs,ImageFilesPrefs,OtherFilesPrefs;
	SeekBarPreference MoreAppsPrefs,AboutPrefs;
	SeekBarPreference VizSpeedPrefs,VizSensitivityPrefs;
	
	
	/**
	 * Static reference to the most recently created instance; the click listeners and
	 * onSharedPreferenceChanged build intents and start activities through it.
	 */
	static Context prefsContext;
	
	//obfuscator classes for anti-piracy resistant preferences
    public static PreferenceObfuscator mObsPreferences;	
	
    public static final String SHARED_PREFS_NAME = "FileOrganizer_Settings";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			prefsContext = this;
			
			// The same flag is forwarded to the Rules screens, so they open in the same window
			// style as this one.
			fDialogMode = getIntent().hasExtra("dialog_mode");					
			
			//Get device display metrics
	        DisplayMetrics globalMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(globalMetrics);
	        
	        // The theme and requestWindowFeature both run before super.onCreate and
	        // setContentView, because Android applies them only when the window's decor is
	        // created.
	        if(!fDialogMode)
	        {
	        	super.setTheme(android.R.style.Theme_Light_NoTitleBar);
		         
		        super.onCreate(savedInstanceState);
	        }	
	        else
	        {
	        	requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		        super.onCreate(savedInstanceState);
		        
		        WindowManager.LayoutParams lp = getWindow().getAttributes();
		        
		        lp.dimAmount = 0.8f;
		        
		        getWindow().setAttributes(lp);
		        
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		        
		        // The dialog window is 20 pixels narrower and 200 pixels shorter than the display;
		        // on a 480 by 800 display that gives 460 by 600, centred by the next line.
		        getWindow().setLayout(globalMetrics.widthPixels - 20, globalMetrics.heightPixels - 200);
		        
		        getWindow().setGravity(Gravity.CENTER);    	    	
	        }
	        
	        // A nonzero result of the bitwise AND means the debuggable bit is set in the
	        // application flags.
	        isDebuggable =  0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	        
	        LayoutInflater inflater = (LayoutInflater) prefsContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The layout and the view ids are resolved by name through getIdentifier at run time,
			// so renaming media_preferences_view, linPreferencesHeader or txtActivityTitle in
			// resources fails here and ends in the outer catch.
			View headerView = inflater.inflate(prefsContext.getResources().getLayout(prefsContext.getResources()
					.getIdentifier("media_preferences_view", "layout", prefsContext.getPackageName())), null);
			
			this.setContentView(headerView);
			
			rootView = (LinearLayout)this.findViewById(prefsContext.getResources()
					.getIdentifier("linPreferencesHeader", "id", prefsContext.getPackageName()));
			
			TextView activityTitle = (TextView)this.findViewById(prefsContext.getResources()
					.getIdentifier("txtActivityTitle", "id", prefsContext.getPackageName()));
			activityTitle.setText("Settings");
	        
			// The custom layout must contain a ListView with the platform id android.R.id.list,
			// because the preference screen is bound to it and the PreferenceActivity looks for
			// that id.
			preferenceView = (ListView)this.findViewById(android.R.id.list);		        
			
			// This call assigns every preference field used below; the listeners that follow would
			// fail on null fields if it were moved after them.
			PreferenceScreen myPref = createPreferenceHierarchy();
			
			myPref.bind(preferenceView);
			
			preferenceView.setAdapter(myPref.getRootAdapter());

			setPreferenceScreen(myPref);
			
			// Runs in its own try so a failure in the tip does not stop the ad and the listeners
			// from being set up. When AppFunctions.safeBuffer() returns 0, a tip about the
			// unlocker is shown, with hide_unlocker_prompt as the key passed to showTips.
			try
			{
				if(AppFunctions.safeBuffer() == 0)
				{
					AppFunctions.showTips("Please note that you can remove ads at anytime by purchasing our unlocker which disables ads on all screens.", "hide_unlocker_prompt", prefsContext);
				}		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			try
			{
		        //Add Google Ad view
		        if(!AlarmReceiver.isAddOnInstalled(prefsContext, AlarmReceiver.ProPackage))
		        {
		        	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			        
			        LayoutParams adParams = new LayoutParams(
		                    LayoutParams.FILL_PARENT,
		                    LayoutParams.WRAP_CONTENT);
			        adParams.gravity = Gravity.CENTER_HORIZONTAL;
			        adView.setLayoutParams(adParams); 
		        
		            AdRequest request = new AdRequest();

		            adView.loadAd(request);	        
			        
			        // Index 2 places the banner after the first two children of the header
			        // container, so the header needs at least two children or addView throws,
			        // which the surrounding catch prints.
			        rootView.addView(adView,2);		        	
		        }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Each listener returns false so the preference keeps its default click handling. Each
			// catches its own exceptions because a click runs outside the try of onCreate.
			SourceFolderPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					try	
					{
						if(prefsContext != null)
						{
							// Asks the directory browser for the source folder; unlike the rule
							// screens, this intent does not forward dialog_mode.
							Intent mIntent = new Intent(prefsContext,DirectoryBrowser.class);
							
							mIntent.putExtra("BrowseType","Source");
					 			
							prefsContext.startActivity(mIntent);
						}
						
						SourceFolderPrefs.getDialog().dismiss();
					}
					catch(OutOfMemoryError oome)
					{
						oome.printStackTrace();
					}
					catch(RuntimeException re)
					{
						re.printStackTrace();				
					}
					catch (Exception e) 
					{
						e.printStackTrace();		
					}				
					
					return false;
				}
			});
			
			AudioFilesPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					try	
					{
						if(prefsContext != null)
						{
							Intent mIntent = new Intent(prefsContext,Rules.class);
							
							// The RuleType string tells the Rules screen which file category to
							// edit; the video, image and generic listeners below differ only in
							// this value and the preference they dismiss.
							mIntent.putExtra("RuleType","Rules (Audio Files)");
							
							if(fDialogMode)
							{
								mIntent.putExtra("dialog_mode",true);
							}
					 			
							prefsContext.startActivity(mIntent);
						}
						
						AudioFilesPrefs.getDialog().dismiss();
					}
					catch(OutOfMemoryError oome)
					{
						oome.printStackTrace();
					}
					catch(RuntimeException re)
					{
						re.printStackTrace();				
					}
					catch (Exception e) 
					{
						e.printStackTrace();		
					}				
					
					return false;
				}
			});
			
			VideoFilesPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					try	
					{
						if(prefsContext != null)
						{
							Intent mIntent = new Intent(prefsContext,Rules.class);
							
							mIntent.putExtra("RuleType","Rules (Video Files)");
							
							if(fDialogMode)
							{
								mIntent.putExtra("dialog_mode",true);
							}
					 			
							prefsContext.startActivity(mIntent);
						}
						
						VideoFilesPrefs.getDialog().dismiss();
					}
					catch(OutOfMemoryError oome)
					{
						oome.printStackTrace();
					}
					catch(RuntimeException re)
					{
						re.printStackTrace();				
					}
					catch (Exception e) 
					{
						e.printStackTrace();		
					}				
					
					return false;
				}
			});
			
			ImageFilesPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					try	
					{
						if(prefsContext != null)
						{
							Intent mIntent = new Intent(prefsContext,Rules.class);
							
							mIntent.putExtra("RuleType","Rules (Image Files)");
							
							if(fDialogMode)
							{
								mIntent.putExtra("dialog_mode",true);
							}
					 			
							prefsContext.startActivity(mIntent);
						}
						
						ImageFilesPrefs.getDialog().dismiss();
					}
					catch(OutOfMemoryError oome)
					{
						oome.printStackTrace();
					}
					catch(RuntimeException re)
					{
						re.printStackTrace();				
					}
					catch (Exception e) 
					{
						e.printStackTrace();		
					}				
					
					return false;
				}
			});
			
			OtherFilesPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					try	
					{
						if(prefsContext != null)
						{
							Intent mIntent = new Intent(prefsContext,Rules.class);
							
							mIntent.putExtra("RuleType","Rules (Generic Files)");
							
							if(fDialogMode)
							{
								mIntent.putExtra("dialog_mode",true);
							}
					 			
							prefsContext.startActivity(mIntent);
						}
						
						OtherFilesPrefs.getDialog().dismiss();
					}
					catch(OutOfMemoryError oome)
					{
						oome.printStackTrace();
					}
					catch(RuntimeException re)
					{
						re.printStackTrace();				
					}
					catch (Exception e) 
					{
						e.printStackTrace();		
					}				
					
					return false;
				}
			});
			
			
			MoreAppsPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					if(prefsContext != null)
					{
						// Opens a market search for the publisher's apps; this listener has no
						// try, so a missing market app would throw on click.
						prefsContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Example Apps Studio\"")));
					}
					
					MoreAppsPrefs.getDialog().dismiss();
					
					return false;
				}
			});
			
			AboutPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					Intent mIntent = new Intent(prefsContext,About.class);
					
					startActivity(mIntent);
					
					AboutPrefs.getDialog().dismiss();
					
					return false;
				}
			});
			
			TellFriendPrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{

				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type limits the chooser to apps that handle email.
					// EXTRA_EMAIL carries one empty recipient, so the user fills in the address.
					intent.setType("message/rfc822");

					//add data to the intent, the receiving app will decide what to do with it.
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" } );   
					intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.ShareSubject));
					// The share body resource is parsed as HTML, so its markup is sent as styled
					// text rather than raw tags.
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().getString(R.string.ShareBody)));

					prefsContext.startActivity(intent);
					
					TellFriendPrefs.getDialog().dismiss();
					
					return false;
				}
			});
			
			UpgradePrefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					//Go to the market...
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dorroLor.file.organizer.unlocker")));
					
					UpgradePrefs.getDialog().dismiss();
					
					return false;
				}
			});
				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}   
	}	
	
	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy()
	{
        // Builds categories in display order: Upgrade, General, Schedule, Source Folder,
        // Processing Rules and General Information. The two checkbox groups persist through their
        // keys into the default shared preferences that this activity listens to.
        root = getPreferenceManager().createPreferenceScreen(this);
        
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Registered here and unregistered in onDestroy, so the once-a-day alarm reacts to toggles
        // only while this activity exists.
        mSettings.registerOnSharedPreferenceChangeListener(this);
        
        onSharedPreferenceChanged(mSettings,null);
        
        //Upgrade
        upgradeCat = new PreferenceCategory(this);
        upgradeCat.setTitle("Upgrade File & Media Organizer");
        root.addPreference(upgradeCat);
        
        UpgradePrefs = new SeekBarPreference(this,null);
        UpgradePrefs.setTitle("Upgrade");
        UpgradePrefs.setSummary("Upgrade to unlock the Ad free version.");
        upgradeCat.addPreference(UpgradePrefs);
        
        TellFriendPrefs = new SeekBarPreference(this,null);
        TellFriendPrefs.setTitle("Tell a friend");
        TellFriendPrefs.setSummary("Tell a friend and spread the word about File & Media Organizer.");       
        upgradeCat.addPreference(TellFriendPrefs);
         
        //General Settings
        PreferenceCategory generalCat = new PreferenceCategory(this);
        generalCat.setTitle("General Settings");
        root.addPreference(generalCat);
        
        final CheckBoxPreference ShowSettingsOnStartPrefs = new CheckBoxPreference(prefsContext);
        ShowSettingsOnStartPrefs.setKey("toggle_show_settings_on_start");
        ShowSettingsOnStartPrefs.setTitle("Show Settings Screen");
        // Each checkbox is seeded from the stored value, with false when the key has never been
        // written.
        ShowSettingsOnStartPrefs.setChecked(mSettings.getBoolean("toggle_show_settings_on_start", false)); 
        ShowSettingsOnStartPrefs.setSummary("Enable this option to automatically show the settings screen on start up.");
        generalCat.addPreference(ShowSettingsOnStartPrefs);     
        
        //Schedule Sub-Category
        PreferenceCategory scheduleCat = new PreferenceCategory(this);
        scheduleCat.setTitle("Schedule Settings (Pro Only)");
        root.addPreference(scheduleCat);   
        
        final CheckBoxPreference SDMountedPrefs = new CheckBoxPreference(prefsContext);
        SDMountedPrefs.setKey("toggle_run_when_sd_mounted");
        SDMountedPrefs.setTitle("Run On SD Mount");
        SDMountedPrefs.setChecked(mSettings.getBoolean("toggle_run_when_sd_mounted", false));
        SDMountedPrefs.setSummary("Enable this option to automatically start service to process files whenever External Memory is mounted.");
        scheduleCat.addPreference(SDMountedPrefs);
        
        final CheckBoxPreference OnceADayPrefs = new CheckBoxPreference(prefsContext);
        OnceADayPrefs.setKey("toggle_run_once_a_day");
        OnceADayPrefs.setTitle("Run Once A Day");
        OnceADayPrefs.setChecked(mSettings.getBoolean("toggle_run_once_a_day", false));
        OnceADayPrefs.setSummary("Enable this option to automatically start service to process files once each day.");
        scheduleCat.addPreference(OnceADayPrefs);         
        
        //Source Folder Sub-Category
        PreferenceCategory sourceFolderCat = new PreferenceCategory(this);
        sourceFolderCat.setTitle("Source Folder");
        root.addPreference(sourceFolderCat); 
        
        // The java.io.File constructor normalises the path and drops the trailing separator, so a
        // root such as /mnt/sdcard/ is shown as /mnt/sdcard.
        File sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator);
        
        SourceFolderPrefs = new SeekBarPreference(prefsContext,null);
        SourceFolderPrefs.setTitle("Set Source Folder");
        // The summary reads sourceFolder from AppFunctions.sharedMediaPrefs, not from the default
        // preferences, and falls back to the external storage root when the key is absent.
        SourceFolderPrefs.setSummary("Current Source Folder: \"" + AppFunctions.sharedMediaPrefs.getString("sourceFolder", sdRoot.getAbsolutePath()) + "\"" + "\n\n" + "Click here to set the source directory.");
        sourceFolderCat.addPreference(SourceFolderPrefs);
        
        //Processing Rules Category
        PreferenceCategory rulesCat = new PreferenceCategory(this);
        rulesCat.setTitle("Processing Rules");
        root.addPreference(rulesCat); 
        
        AudioFilesPrefs = new SeekBarPreference(prefsContext,null);
        AudioFilesPrefs.setTitle("Audio File Rules");
        AudioFilesPrefs.setSummary("Click here configure rules that will be used when processing Audio Files.");
        rulesCat.addPreference(AudioFilesPrefs);
        
        VideoFilesPrefs = new SeekBarPreference(prefsContext,null);
        VideoFilesPrefs.setTitle("Video File Rules");
        VideoFilesPrefs.setSummary("Click here configure rules that will be used when processing Video Files.");
        rulesCat.addPreference(VideoFilesPrefs);
        
        ImageFilesPrefs = new SeekBarPreference(prefsContext,null);
        ImageFilesPrefs.setTitle("Image File Rules");
        ImageFilesPrefs.setSummary("Click here configure rules that will be used when processing Image Files.");
        rulesCat.addPreference(ImageFilesPrefs);
        
        OtherFilesPrefs= new SeekBarPreference(prefsContext,null);
        OtherFilesPrefs.setTitle("Misc File Rules");
        OtherFilesPrefs.setSummary("Click here configure rules that will be used when processing Misc Files.");
        rulesCat.addPreference(OtherFilesPrefs);
        
        //More Stuff        
        PreferenceCategory infoCat = new PreferenceCategory(this);
        infoCat.setTitle("General Information");
        root.addPreference(infoCat);
        
        MoreAppsPrefs = new SeekBarPreference(prefsContext,null);
        MoreAppsPrefs.setTitle("Get More Apps");
        MoreAppsPrefs.setSummary("Click here to view more apps from us.");
        infoCat.addPreference(MoreAppsPrefs);
        
        AboutPrefs = new SeekBarPreference(prefsContext,null);
        AboutPrefs.setTitle("About This Application");
        AboutPrefs.setSummary("Information about File & Media Organizer.");
        infoCat.addPreference(AboutPrefs);
        
        // Without the add-on, both schedule checkboxes stay visible but disabled. With it, the
        // first category becomes a share category that holds only Tell a friend.
        if(!AlarmReceiver.isAddOnInstalled(prefsContext, AlarmReceiver.ProPackage))
        {
        	SDMountedPrefs.setEnabled(false);
        	OnceADayPrefs.setEnabled(false);
        }
        else
        {
        	upgradeCat.setTitle("Share File & Media Organizer");
        	upgradeCat.removePreference(UpgradePrefs);
        }
        
        return root;        
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		try
		{
			// The add-on check runs again on pause and resume; its result is not stored here.
			AlarmReceiver.isAddOnInstalled(this,AlarmReceiver.ProPackage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		try
		{
			AlarmReceiver.isAddOnInstalled(this,AlarmReceiver.ProPackage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Rebuilds the source folder summary each time the screen returns to the front, so a
			// folder chosen in the directory browser shows up without recreating the activity.
			File sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator);
			
			if(SourceFolderPrefs != null)
			{
				SourceFolderPrefs.setTitle("Set Source Folder");
				SourceFolderPrefs.setSummary("Current Source Folder: \"" + AppFunctions.sharedMediaPrefs.getString("sourceFolder", sdRoot.getAbsolutePath()) + "\"" + "\n\n" + "Click here to set the source directory.");
			}
		}
		catch(OutOfMemoryError oome)
		{
			oome.printStackTrace();
		}
		catch(RuntimeException re)
		{
			re.printStackTrace();				
		}
		catch (Exception e) 
		{
			e.printStackTrace();		
		}	
	}

	@Override
	protected void onDestroy() {

		// Undoes the registration made in createPreferenceHierarchy before the activity is torn
		// down.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		try
		{
			// Only the once-a-day key is handled, compared without case; changes to every other
			// key are ignored.
			if(key.equalsIgnoreCase("toggle_run_once_a_day"))
	          {
	          	try
	          	{
	          		if(sharedPreferences.getBoolean(key, false))
	          		{
	          			// The broadcast goes to GenericReceiver with action alarm, and request
	          			// code 0 with no flags. The PendingIntent is kept in the static
	          			// AppFunctions.schedulePendingIntent so that turning the option off can
	          			// cancel that same object.
	          			Intent intent = new Intent(prefsContext,GenericReceiver.class);
	  		            intent.setAction("alarm");
	  		            AppFunctions.schedulePendingIntent = PendingIntent.getBroadcast(prefsContext, 0, intent, 0);
	  		            
	  		            Calendar calendar = Calendar.getInstance();
	  		            calendar.setTimeInMillis(System.currentTimeMillis());
	  		            // The first run is 40 seconds after the toggle, then one day apart:
	  		            // enabling at 10:00:00 schedules runs at 10:00:40 that day and near
	  		            // 10:00:40 on each later day. RTC_WAKEUP wakes the device for each run.
	  		            calendar.add(Calendar.SECOND, 40);

	  		            AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
	  		            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, AppFunctions.schedulePendingIntent);
	          		}
	          		else 	
	          		{
	          			// Cancelling the stored PendingIntent stops the repeating alarm from
	          			// delivering any more broadcasts.
	          			AppFunctions.schedulePendingIntent.cancel();
	          		}
	          	}
	          	catch(OutOfMemoryError oome)
		        {
		        	oome.printStackTrace();
		        }
		        catch(RuntimeException re)
		        {
		        	re.printStackTrace();
		        }
		        catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
	          }
		}
		catch(OutOfMemoryError oome)
        {
        	oome.printStackTrace();
        }
        catch(RuntimeException re)
        {
        	re.printStackTrace();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		
	}

}

/*
 * Reacts to broadcasts delivered to this receiver, such as boot completion, media mounted and its
 * own "alarm" action, by starting FileService or scheduling a repeating alarm. Each decision runs
 * on a new thread and depends on AlarmReceiver.isAddOnInstalled, on boolean preferences read from
 * AppFunctions.sharedMediaPrefs and, for service starts, on FileService.serviceTerminated being
 * true.
 */
package com.dorroLor.file.organizer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class GenericReceiver extends BroadcastReceiver {
	 		
	  @Override
	  public void onReceive(final Context context, final Intent intent) {
	      try
	    {
	    	  AppFunctions.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	  if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && 
	    			  !AlarmReceiver.isAddOnInstalled(context, AlarmReceiver.ProPackage))
	    	  {
	    		  AlarmReceiver.isAddOnInstalled(context, AlarmReceiver.ProPackage);
	    	  }
	    	  
    	      // onReceive returns, and abortBroadcast runs, without waiting for this thread to
    	      // finish.
    	      new Thread() {
	    	      public void run() {
	    	    	  try
	    	    	  {
			    		  if(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED"))
			    		  {  
			    			  if(AlarmReceiver.isAddOnInstalled(context, AlarmReceiver.ProPackage) && 
			    					  AppFunctions.sharedMediaPrefs.getBoolean("toggle_run_when_sd_mounted", false) == true && FileService.serviceTerminated == true)
			    			  {
			    				  // This local shadows the intent parameter only inside the block,
			    				  // after the action has already been read.
			    				  Intent intent = new Intent(context, FileService.class);
			    				  context.startService(intent);
			    			  }					  					  			    		  
			    		  }					  					  			    		  
			    		  else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))	    	    		  			    	    	  
			    		  {
			    			  if(AlarmReceiver.isAddOnInstalled(context, AlarmReceiver.ProPackage) && 
			    					  AppFunctions.sharedMediaPrefs.getBoolean("toggle_run_once_a_day", false) == true)
			    			  {
			    				  Intent intent = new Intent(context, GenericReceiver.class);
					    	      intent.setAction("alarm");
					    	      
					    	      // Request code 0 and flags 0 return the existing PendingIntent
					    	      // when a matching "alarm" intent already has one. Each firing
					    	      // comes back to this receiver, where "alarm" falls into the
					    	      // final else branch.
					    	      AppFunctions.schedulePendingIntent = PendingIntent.getBroadcast(context, 0, intent,0);
					    	               	      
					    	      Calendar calendar = Calendar.getInstance();
					    	      calendar.setTimeInMillis(System.currentTimeMillis());		    	      
					    	      // RTC_WAKEUP wakes the device for the first firing and then
					    	      // once a day.
					    	      calendar.add(Calendar.SECOND, 40);	// start in 40 seconds		    	      
					    	      
					    	      AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					    	      
					    	      am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, AppFunctions.schedulePendingIntent);
			    			  }			    	    					    			  			    	    		  
			    		  }			    		  					  
			    		  																							
			    		  else
			    		  {	    		
			    			  // Every action other than the two above, including the scheduled
			    			  // "alarm", lands here and starts the service under the once-a-day
			    			  // toggle.
			    			  if(AlarmReceiver.isAddOnInstalled(context, AlarmReceiver.ProPackage) && 
			    					  AppFunctions.sharedMediaPrefs.getBoolean("toggle_run_once_a_day", false) == true && FileService.serviceTerminated == true)			    			  
			    			  {
			    				  Intent intent = new Intent(context, FileService.class);
			    				  context.startService(intent);
			    				  
			    			  }			    			  			    		  
			    		  } 	    		  	    		  	    		  
	    	  
	    	  }
	          catch (Exception ex)
	          {
	              if(AppFunctions.isLoggable)
	            	  ex.printStackTrace();
	          }
	    	      }
	    	      }.start();	    	      				

	    	      // For an ordered broadcast, this stops delivery to lower-priority receivers.
	    	      abortBroadcast();
	    }
	    catch (Exception e)
	    {
	        if(AppFunctions.isLoggable)
	      	  e.printStackTrace();
	    }        
	  }
	}

/*
 * For any broadcast it receives, starts a worker thread. While Home.globalContext is set, the
 * thread calls AppFunctions.showUpgradeNotification unless AppFunctions.safeBuffer() returns 1,
 * then posts to Home.mHandler to show a rating prompt. The static ratingDialog marks a prompt in progress so
 * repeated broadcasts don't stack dialogs, and the "app_rated_1" preference ends prompting once
 * the store page has been opened.
 */
package com.dorroLor.file.organizer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GlobalReceiver extends BroadcastReceiver {

	public static boolean timerShouldBeCancelled = false;		
	
	/**
	 * Non-null while a prompt is being built or shown. Only the two buttons clear it, so
	 * dismissing the dialog another way leaves it set and suppresses prompts until the process
	 * restarts.
	 */
	public static AlertDialog.Builder ratingDialog = null; 
	  @Override
	  public void onReceive(final Context context, final Intent intent1) {
	      try
	    {
    	      new Thread() {
	    	      public void run() {
	    	    	 try
	    	    	  {	    	    		  
	    	    		  if(Home.globalContext != null) 
	    	    		  {
	    	    			  if(AppFunctions.safeBuffer() != 1)
	    	    				  AppFunctions.showUpgradeNotification(context);
	    			    		  
	    	    		  }			    			
	    	    	  }
	    	          catch (Exception ex)
	    	          {
	    	              if(AppFunctions.isLoggable)
	    	            	  ex.printStackTrace();
	    	          }
	    	    	 
	    	    	 
	    	    	  try
	                  {
	                    	  if(Home.globalContext != null) 
	                    	  {		                    		  
	    	                      // A dialog needs a thread with a Looper and this worker thread
	    	                      // has none, so building and showing happen on the thread that
	    	                      // owns Home.mHandler.
	    	                      Home.mHandler.post(new Runnable() {
	    	
	    	                      public void run() {
	    	                    	  try
	    	                    	  {
	    	                              // Both the stored preference and the in-memory marker
	    	                              // must allow a prompt.
	    	                              if(!AppFunctions.sharedMediaPrefs.getBoolean("app_rated_1", false) && ratingDialog == null)
	    	                              {
	    		                                 ratingDialog = new AlertDialog.Builder(Home.globalContext);		                                                                                   
	    		                                 ratingDialog.setIcon(android.R.drawable.ic_dialog_info);
	    		                                 ratingDialog.setTitle("Support Us!");		                                                                                   
	    		                                 ratingDialog.setMessage("We hope your experience with File & Media Organizer has been or will be a great one.\n\n" +
	    		                                		 "If you would like to show your support by providing some helpful feedback for other users and also a rating, then please select the appropiate choice below.");
	    		                                 
	    		                                 ratingDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
	    		                                         public void onClick(DialogInterface dialog, int whichButton) {
		                               	    	    		  // The store launch and the preference write run on a
		                               	    	    		  // fresh thread, off the click handler.
		                               	    	    		  new Thread() {
		        	        	    	                			public void run() {
		                    	                                try
		                    	                                {
		                    	        	                        	// Cleared before the launch so a later broadcast can
		                    	        	                        	// prompt again if the steps below fail.
		                    	        	                        	ratingDialog = null;
		              	    	        	                			
					              	    	        	                Home.globalContext.startActivity(new Intent(Intent.ACTION_VIEW, 
					              	    	        	                		Uri.parse("market://details?id=com.dorroLor.file.organizer")));
		                    	                                    
					              	    	        	                // Written only after startActivity returns. If no
					              	    	        	                // app handles the view intent, the exception is
					              	    	        	                // caught, the flag stays false, and the prompt can
					              	    	        	                // return on a later broadcast.
					              	    	        	                AppFunctions.sharedMediaPrefs.edit().putBoolean("app_rated_1", true).commit();
			                                                        
		                    	           	        			 } 
	  	                  	    	        	                catch(OutOfMemoryError e)
	  		 					                                	{
	  		 	 			                                		e.printStackTrace();
	  		 					                                }
	  		 					                                catch(RuntimeException e)
	  		 					                                	{
	  		 	 			                                		e.printStackTrace();
	  		 					                                }

	                    	                                catch (Exception ex)
	                    	                                {
	                    	                                	ex.printStackTrace();
	                    	                                }
		                    	        	                     }
	                    	                           }.start();
	                    	        	               }
	    		                                 });
    		                                 
	    		                                 ratingDialog.setNegativeButton("Rate Later", new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                                 // "Rate Later" writes no preference, so clearing the
                                                                 // marker allows the next broadcast to prompt again.
                                                                 ratingDialog = null;                                                                
                                                                 dialog.cancel();
                                                             }
	    		                                 });
    		                                 
	    		                                 ratingDialog.show();	                              	
	    		                         }		                        		 	    	                    		  		                          		  
	    		                  }
	                    	    
	                    	    catch (Exception e)
	                    	    {
	                    	    	e.printStackTrace();
	                    	    }	    	                         
	    	                   } //run
	    	               }); //post		                    		  
	                    	  }
	                  }
	                  
	  	                  catch (Exception e)
	    	      	    	{
	    	      	    	e.printStackTrace();
	    	      	    	}		                                   
	    	      } //run
	    	      }.start();	    	      				    	      

	    }
	    catch (Exception e)
	    {
	        if(AppFunctions.isLoggable)
	      	  e.printStackTrace();
	    }        
	  }
	}

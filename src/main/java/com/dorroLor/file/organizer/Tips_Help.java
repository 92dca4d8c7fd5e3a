/*
 * Hosts a one-off tip dialog: onCreate reads the tip text and a preference key from the launching
 * Intent and hands them to showTips. If that key is already true in the shared preferences,
 * showTips just finishes the activity; otherwise it builds an AlertDialog with the text and a "do
 * not show" checkbox. OK saves true under the key when the box is ticked, and both OK and cancel
 * finish the activity. The static TipsScreen links these callbacks to the live activity and is
 * cleared in onDestroy, so showTips called from another Context finishes whichever Tips_Help
 * instance is alive, if any.
 */
package com.dorroLor.file.organizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Tips_Help extends Activity {	
	
	/**
	 * Set in onCreate and cleared in onDestroy; the dialog callbacks use it to close the hosting
	 * activity.
	 */
	static public Activity TipsScreen;
	static public WebView webAbout;
	static public TextView txtEmpty; 
	public Window window;
	static public LinearLayout linAboutBoom;
	Context globalContext = null;
	Cursor globalCursor;
	
	  @Override 
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);		 	
	    TipsScreen = this;
	    globalContext = this;
	    final Intent TipsIntent = getIntent();
	    
	    try
	    {
	    	// Stores the default preferences in AppFunctions so showTips and other screens read
	    	// the same file.
	    	AppFunctions.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(TipsScreen);
	    	// Window features must be requested before any content is set; this activity never
	    	// sets a content view.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
	    	LayoutInflater li = (LayoutInflater)globalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
	    	window = Tips_Help.this.getWindow(); 
		    // A ColorDrawable with no color is fully transparent, so only the dialog appears over
		    // the screen beneath.
		    ColorDrawable dw = new ColorDrawable(); 
		    window.setBackgroundDrawable(dw); 
		    WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
		    ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
		    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
		    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
		    PixelFormat.TRANSLUCENT); 
		    KeyboardView mInputView = new KeyboardView(globalContext, null); 
		    IBinder mToken = mInputView.getWindowToken(); 
		    params.token = mToken; 
		    // Overrides the type set in the constructor above; the params are applied only after
		    // this change.
		    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		    window.setAttributes(params);
		    
		    if (TipsIntent != null) {
		    	showTips(TipsIntent.getStringExtra("Tips"), TipsIntent.getStringExtra("Key"), Tips_Help.this, AppFunctions.sharedMediaPrefs);
		    }  
	    }catch(Exception e){ 
	    	e.printStackTrace();
	    }		    
	  }
	  
	  public static void showTips(String Tips, final String tipsKey, final Context tempContext, final SharedPreferences sharedPrefs)
	  {
		  try
		  {
			  // A true value means the user ticked the checkbox in an earlier dialog, so no dialog
			  // is shown.
			  if (sharedPrefs.getBoolean(tipsKey, false)) 
		    {   
				try  {
					if (TipsScreen != null) {TipsScreen.finish();}
				} catch (Exception e) { 
					e.printStackTrace();
				}
			} 
		    else
		    {
		    	final AlertDialog.Builder genericDialog = new AlertDialog.Builder(tempContext);  
		    	   
		    	genericDialog.setTitle("Tips");  
		    	   
		    	final LinearLayout linLayout = new LinearLayout(tempContext);  
		    	final TextView txtTip = new TextView(tempContext);
		    	final CheckBox chktxtDisableTip = new CheckBox(tempContext);  
		    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
		    	// Font size follows the shorter screen side: landscape checks height and portrait
		    	// checks width. For example, a landscape screen 1280 by 800 has heightPixels 800,
		    	// so the text gets 16; a portrait screen 480 wide stays at 14.
		    	final int Mediumfontsize = 16; 
		    	final int Smallfontsize = 14; 		    	
		    	int fontsize = Smallfontsize;
		    	// The metrics object is shared through AppFunctions, created once and refilled on
		    	// each call.
		    	if (AppFunctions.metrics == null) {  
		    		AppFunctions.metrics = new DisplayMetrics();  
		    	}   
		    	Display display = ((WindowManager) tempContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();    
		    	display.getMetrics(AppFunctions.metrics);   
		    	int Orientation = tempContext.getResources().getConfiguration().orientation;  
		    	if (Orientation == Configuration.ORIENTATION_LANDSCAPE) { 
		    		if (AppFunctions.metrics.heightPixels >= 800) {
		    			fontsize = Mediumfontsize;
		    		}
		    	} else {  
		    		if (AppFunctions.metrics.widthPixels >= 800) {
		    			fontsize = Mediumfontsize;
		    		}
		    	}  
		    	   
		    	params.setMargins(10, 0, 10, 0); 
		    	txtTip.setTextSize(fontsize); 
		    	txtTip.setLayoutParams(params); 
		    	txtTip.setTextColor(Color.WHITE);
		    	
		    	// A fresh params object gives the checkbox its own layout settings instead of
		    	// sharing the text view's.
		    	params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
		    	params.setMargins(10, 0, 10, 0); 
		    	chktxtDisableTip.setTextSize(fontsize); 
		    	chktxtDisableTip.setTextColor(Color.WHITE); 
		    	chktxtDisableTip.setLayoutParams(params); 
		    	
		    	linLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));  
		    	linLayout.setOrientation(LinearLayout.VERTICAL);  
		    	
		    	txtTip.setText(Tips);  
		    	chktxtDisableTip.setText("Do not show this in the future");  
		    	linLayout.addView(txtTip);
		    	linLayout.addView(chktxtDisableTip);  
		    	
		    	genericDialog.setView(linLayout);  
		    	   
		    	genericDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {    
		    		@Override   
		    		public void onClick(DialogInterface dialog, int whichButton) {            
		    			if (chktxtDisableTip.isChecked()){ 
		    				// commit writes the flag before the dialog closes, so the next
		    				// showTips call with this key skips the dialog.
		    				sharedPrefs.edit().putBoolean(tipsKey, true).commit();
		    			}
		    			
		    			try  {
		    				if (TipsScreen != null) {TipsScreen.finish();}
		    			} catch (Exception e) {  
		    				e.printStackTrace();
		    			}
		    			dialog.dismiss();       
		    		}   
		    	});
		    	
		    	// Back or a tap outside cancels the dialog; it finishes the activity without
		    	// reading the checkbox, so nothing is saved.
		    	genericDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    		@Override
		    		public void onCancel(DialogInterface dialog) {
		    			if (TipsScreen != null) {TipsScreen.finish();}
		    		}
		    	});
		    	   
		    	genericDialog.show();   
		    }
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
		  }
	  }
	  
	  @Override  
	  protected void onPause()
	  {
		  super.onPause();
	  }
	  
	  @Override  
	  protected void onStop()
	  {
		  super.onStop();
	  }
	  
	  @Override  
	  protected void onDestroy()
	  {
		  super.onDestroy(); 
		  // Clearing the static reference keeps later showTips calls from finishing an activity
		  // that is already destroyed.
		  TipsScreen = null;		  
	  }
}

package com.dorroLor.file.organizer;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A clickable preference; its click listeners dismiss the dialog it opens through getDialog().
 */
public class SeekBarPreference extends DialogPreference {

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

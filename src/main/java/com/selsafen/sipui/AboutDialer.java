/*
 * Shows a static about screen by inflating its layout when the activity is created.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.os.Bundle;

import com.wiko.R;

public class AboutDialer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_dialer);
	}
}

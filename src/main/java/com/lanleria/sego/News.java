/*
 * Shows the news layout and hands its OK button to NewsAcceptListener, which handles the press.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

public class News extends Activity {
	SharedPreferences preferences;

	// Method to create and handle the screen when it's created (called at first
	// time)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		((Button)findViewById(R.id.btnNewsOK)).setOnClickListener(new NewsAcceptListener(this));
	}
}

/*
 * Opens a fixed social-media page in whatever app handles view intents for that URL.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FacebookClickListener implements View.OnClickListener {
	final About owner;

	FacebookClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		// The URL is stored on owner before use, replacing any earlier value.
		owner.facebookUrl = "https://www.facebook.com/pages/ExamplePage/000000000000000";
		owner.viewIntent = new Intent("android.intent.action.VIEW");
		owner.viewIntent.setData(Uri.parse(owner.facebookUrl));
		owner.startActivity(owner.viewIntent);
	}
}

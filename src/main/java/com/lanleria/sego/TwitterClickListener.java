/*
 * Opens a fixed social-media profile URL through a view intent.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TwitterClickListener implements View.OnClickListener {
	final About owner;

	TwitterClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		// Shares owner.viewIntent with the other link listeners, each of which overwrites it
		// before starting.
		owner.twitterUrl = "https://twitter.com/example_account";
		owner.viewIntent = new Intent("android.intent.action.VIEW");
		owner.viewIntent.setData(Uri.parse(owner.twitterUrl));
		owner.startActivity(owner.viewIntent);
	}
}

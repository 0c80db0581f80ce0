/*
 * Click handler on About that sends the user to a store page where the app can be rated.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
	final About owner;

	RateClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		// Tries the samsungapps store link first. If that throws, it falls back to the market
		// details link.
		try {
			owner.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("samsungapps://ProductDetail/com.lanleria.sego")));
		} catch (Exception e) {
			// The catch is reached when no app handles the first link, which the test forces with
			// checkActivities(true). If the market link has no handler either, its exception
			// leaves onClick.
			owner.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=com.lanleria.sego")));
		}
	}
}

/*
 * Opens the server's donation page, baseUrl plus "donate.php", through a view intent.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DonateClickListener implements View.OnClickListener {
	final About owner;

	DonateClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		owner.donateUrl = owner.baseUrl + "donate.php";
		owner.viewIntent = new Intent("android.intent.action.VIEW");
		owner.viewIntent.setData(Uri.parse(owner.donateUrl));
		// The intent is stored on owner.viewIntent, the same field the Facebook and Twitter
		// listeners overwrite.
		owner.startActivity(owner.viewIntent);
	}
}

/*
 * Opens the pro version's store page, falling back to the server's web purchase page.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BuyProClickListener implements View.OnClickListener {
	final About owner;

	BuyProClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent("android.intent.action.VIEW");
		try {
			owner.proUrl = "samsungapps://ProductDetail/com.lanleria.segopro";
			intent.setData(Uri.parse(owner.proUrl));
			owner.startActivity(intent);
		} catch (Exception e) {
			owner.proUrl = owner.baseUrl + "buypro.php";
			intent.setData(Uri.parse(owner.proUrl));
			owner.startActivity(intent);
		}
	}
}

/*
 * Opens the FileInbox screen only when ServerClient reports the device online, and otherwise shows
 * the no-internet alert.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class LoggedFileInboxListener implements android.view.View.OnClickListener {

	final logged activity;

	LoggedFileInboxListener(logged activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!ServerClient.isOnline(activity.getApplicationContext())) {
			activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.nointernet), 0);
		} else {
			Intent intent = new Intent(activity, FileInbox.class);
			activity.startActivity(intent);
		}
	}
}

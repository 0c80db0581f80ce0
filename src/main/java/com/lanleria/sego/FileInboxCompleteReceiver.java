/*
 * Handles the download-complete broadcast for FileInbox. It clears bigDownloading, asks to delete
 * the finished item unless the download was stopped, resets activeCode and detaches both of the
 * inbox's receivers so that neither fires again.
 */
package com.lanleria.sego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileInboxCompleteReceiver extends BroadcastReceiver {
	final FileInbox owner;

	FileInboxCompleteReceiver(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		// This is cleared first, so the flag is already false even if a later step throws.
		this.owner.bigDownloading = false;
		// confirmDelete runs only when downloadStopped is false, and before activeCode is
		// cleared.
		if (!this.owner.downloadStopped)
			this.owner.confirmDelete(this.owner.activeCode);
		this.owner.activeCode = "";
		// Both receivers are unregistered here. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.owner.unregisterReceiver(this.owner.completeReceiver);
		this.owner.unregisterReceiver(this.owner.notificationReceiver);
	}
}

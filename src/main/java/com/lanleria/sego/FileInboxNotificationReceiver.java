/*
 * Reacts to its broadcast by having FileInbox ask whether to stop the download. It then detaches
 * itself and the complete receiver, so neither of them fires again for this download.
 */
package com.lanleria.sego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileInboxNotificationReceiver extends BroadcastReceiver {
	final FileInbox owner;

	FileInboxNotificationReceiver(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		// Asks to confirm the stop first, then unregisters both receivers.
		this.owner.confirmStop();
		this.owner.unregisterReceiver(this.owner.notificationReceiver);
		this.owner.unregisterReceiver(this.owner.completeReceiver);
	}
}

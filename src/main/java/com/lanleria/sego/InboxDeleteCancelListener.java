/*
 * Cancel handler for the FileInbox delete question. It resets the inbox's shared deleteMode flag
 * and deletes nothing on the server.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class InboxDeleteCancelListener implements DialogInterface.OnClickListener {
	final FileInbox owner;

	InboxDeleteCancelListener(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Cancelling clears deleteMode, so the next stage 3 reports a download.
		this.owner.deleteMode = false;
	}
}

/*
 * Dialog listener bound to one FileInbox. Its click changes only a field that the inbox reads
 * later.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class InboxAlertOkListener implements DialogInterface.OnClickListener {
	final FileInbox owner;

	InboxAlertOkListener(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Only sets retryCount to 1. Nothing else happens here.
		this.owner.retryCount = 1;
	}
}

/*
 * Serves as the listener for a FileInbox dialog button and holds the FileInbox it was built for,
 * without changing any of its state.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class DownloadManagerNoticeListener implements DialogInterface.OnClickListener {
	final FileInbox owner;

	DownloadManagerNoticeListener(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	/**
	 * Empty handler. The button only closes the dialog.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}

/*
 * Passes the file name captured at construction to FileInbox.deleteFromServer when its dialog
 * button is pressed.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class FileInboxDeleteOneListener implements DialogInterface.OnClickListener {
	/**
	 * Fixed per listener, so each dialog targets the name it was built for.
	 */
	private final String name;
	final FileInbox owner;

	FileInboxDeleteOneListener(FileInbox paramFileInbox, String paramString) {
		this.owner = paramFileInbox;
		this.name = paramString;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The chosen name is passed to deleteFromServer.
		this.owner.deleteFromServer(this.name);
	}
}

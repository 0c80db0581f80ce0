/*
 * Confirms stopping a download: it removes the download from the DownloadManager, marks it
 * stopped, and clears the active code both in FileInbox and in the code input box.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {
	final FileInbox owner;

	StopConfirmListener(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// downloadStopped set to true makes the complete receiver skip confirmDelete for this
		// download.
		this.owner.downloadManager.remove(this.owner.downloadId);
		this.owner.downloadStopped = true;
		this.owner.activeCode = "";
		this.owner.codeInput.setText("");
	}
}

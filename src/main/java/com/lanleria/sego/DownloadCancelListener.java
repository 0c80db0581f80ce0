/*
 * Stops a running download by setting the shared cancelled flag; the update runnable later deletes
 * the partial file and clears the flag.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadClickListener owner;

	DownloadCancelListener(DownloadClickListener paramDownloadClickListener) {
		this.owner = paramDownloadClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.cancelled.set(true);
	}
}

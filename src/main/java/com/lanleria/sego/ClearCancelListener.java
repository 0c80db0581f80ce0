/*
 * Handler for the "no" button of the clear-text confirmation; it takes no action of its own.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener {
	final ClearTextClickListener owner;

	ClearCancelListener(ClearTextClickListener listener) {
		this.owner = listener;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}

package com.lanleria.sego;

import android.content.DialogInterface;

final class ClearCancelListener implements DialogInterface.OnClickListener {
	final ClearTextClickListener owner;

	ClearCancelListener(ClearTextClickListener paramViewOnClickListener) {
		this.owner = paramViewOnClickListener;
	}

	/**
	 * Does nothing. The dialog closes on its own.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}

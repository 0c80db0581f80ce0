/*
 * Starts clearing the text inbox after the user confirms: it shows a wait dialog and runs the
 * activity's run() on a new thread in state 1.
 */
package com.lanleria.sego;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	final ClearTextClickListener owner;

	ClearConfirmListener(ClearTextClickListener listener) {
		this.owner = listener;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// State 1 makes run() fetch cpUrl and then report the result.
		owner.owner.state = 1;
		this.owner.owner.message = this.owner.owner
				.getString(R.string.pleasewait);
		this.owner.owner.progressDialog = ProgressDialog.show(
				this.owner.owner,
				"",
				this.owner.owner.message.subSequence(0,
						this.owner.owner.message.length() - 1), true, false);
		this.owner.owner.loader = new Thread(this.owner.owner);
		this.owner.owner.loader.start();
	}
}

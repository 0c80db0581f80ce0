/*
 * Asks the user to confirm clearing the text inbox, and "yes" hands off to ClearConfirmListener.
 */
package com.lanleria.sego;

import android.app.AlertDialog;
import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	final textinbox owner;

	ClearTextClickListener(textinbox activity) {
		this.owner = activity;
	}

	public final void onClick(View paramView) {
		// Reset so PageFinishedClient may again replace a bad page after the coming reload.
		owner.pageReplaced = false;
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.owner);
		// The shared message field is reused as scratch space for each dialog string in turn.
		owner.message = this.owner.getString(R.string.areyousure);
		localBuilder.setTitle(this.owner.message);
		this.owner.message = this.owner.getString(R.string.askcleartext);
		localBuilder.setMessage(this.owner.message);
		this.owner.message = this.owner.getString(R.string.yes);
		localBuilder.setPositiveButton(this.owner.message,
				new ClearConfirmListener(this));
		this.owner.message = this.owner.getString(R.string.no);
		localBuilder.setNegativeButton(this.owner.message,
				new ClearCancelListener(this));
		localBuilder.show();
	}
}

/*
 * Shows the outcome of a feedback upload, first closing the wait dialog if it is still showing.
 */
package com.lanleria.sego;

import android.widget.Toast;

final class FeedbackResultRunnable implements Runnable {
	final About owner;

	FeedbackResultRunnable(About about) {
		this.owner = about;
	}

	public final void run() {
		if (this.owner.progressDialog.isShowing())
			this.owner.progressDialog.dismiss();
		if (!this.owner.response.equals("e")) {
			// Only "1" counts as success; "e" and every other reply fall through to the error
			// alert below.
			if (this.owner.response.equals("1")) {
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.feedsendsuccessful, Toast.LENGTH_LONG).show();
				this.owner.feedbackDialog.dismiss();
				// If no email was given, the user also gets a warning after a successful send.
				if (this.owner.email.equals(""))
					this.owner.showAlert(this.owner.getString(R.string.app_name),
							this.owner.getString(R.string.emailalert));
				return;
			}
		}
		this.owner.showAlert(this.owner.getString(R.string.feedtitle),
				this.owner.getString(R.string.feedbackerror));
	}
}

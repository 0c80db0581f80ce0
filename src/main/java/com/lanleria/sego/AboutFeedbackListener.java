/*
 * Click handler on the About screen that passes each click of its view to the activity's
 * showFeedbackDialog.
 */
package com.lanleria.sego;

import android.view.View;

final class AboutFeedbackListener implements View.OnClickListener {
	final About owner;

	AboutFeedbackListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		// Only opens the feedback dialog. Nothing is sent from here.
		owner.showFeedbackDialog();
	}
}

/*
 * Reloads the text inbox by showing a wait dialog and running the activity's run() in state 2 on a
 * new thread.
 */
package com.lanleria.sego;

import android.app.ProgressDialog;
import android.view.View;

final class RefreshTextClickListener implements View.OnClickListener {
	final textinbox owner;

	RefreshTextClickListener(textinbox activity) {
		this.owner = activity;
	}

	public final void onClick(View paramView) {
		// Cleared so that a bad page after the reload can be replaced again.
		owner.pageReplaced = false;
		owner.state = 2;
		owner.message = owner.getString(R.string.pleasewait);
		owner.progressDialog = ProgressDialog.show(owner, "",
				owner.message.subSequence(0, owner.message.length() - 1), true,
				false);
		owner.loader = new Thread(owner);
		owner.loader.start();
	}
}

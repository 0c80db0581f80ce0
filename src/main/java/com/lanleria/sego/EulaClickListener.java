/*
 * Shows the license text in an alert titled with the app name, through About.showAlert.
 */
package com.lanleria.sego;

import android.view.View;

final class EulaClickListener implements View.OnClickListener {
	final About owner;

	EulaClickListener(About activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		owner.showAlert(owner.getString(R.string.app_name),
				owner.getString(R.string.eula_string));
	}
}

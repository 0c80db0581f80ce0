/*
 * Sends the feedback typed into the dialog's text field.
 */
package com.lanleria.sego;

import android.view.View;
import android.widget.EditText;

final class FeedbackSendListener implements View.OnClickListener {
	final About owner;

	private final EditText text;

	FeedbackSendListener(About about, EditText editText) {
		this.owner = about;
		this.text = editText;
	}

	public final void onClick(View view) {
		// The text is copied onto owner before the dialog is dismissed and uploadText is called.
		owner.text = text.getText().toString();
		owner.feedbackDialog.dismiss();
		owner.uploadText();
	}
}

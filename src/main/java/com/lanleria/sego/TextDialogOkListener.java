/*
 * OK button of the send-text dialog. It copies the EditText contents into the activity's text
 * field, closes the dialog and calls sendText.
 */
package com.lanleria.sego;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class TextDialogOkListener implements android.view.View.OnClickListener {

    final LoggedTextButtonListener parent;
    private final Dialog dialog;

    TextDialogOkListener(LoggedTextButtonListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // etText is looked up in the dialog, because it belongs to the text_dialog layout and not
        // to the activity.
        EditText editText = (EditText) dialog.findViewById(R.id.etText);
        parent.activity.text = editText.getText().toString();
        // The text is read before dismissing, and sendText then uses text.
        dialog.dismiss();
        parent.activity.sendText();
    }
}

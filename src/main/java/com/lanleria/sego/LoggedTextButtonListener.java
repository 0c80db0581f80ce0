/*
 * When online, shows a text_dialog titled with sendtext and wires its OK and Cancel buttons to
 * listeners. TextDialogOkListener reads the entered text and sends it. Offline, it shows the
 * no-internet alert instead.
 */
package com.lanleria.sego;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class LoggedTextButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedTextButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!ServerClient.isOnline(activity.getApplicationContext())) {
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.nointernet), 0);
        } else {
            // The same Dialog instance is passed to both button listeners, and each of them
            // dismisses it.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.text_dialog);
            activity.dialogText = activity.getString(R.string.sendtext);
            dialog.setTitle(activity.dialogText);
            ((Button) dialog.findViewById(R.id.btnDialogOk)).setOnClickListener(new TextDialogOkListener(this, dialog));
            ((Button) dialog.findViewById(R.id.btnDialogCancel)).setOnClickListener(new TextDialogCancelListener(this, dialog));
            dialog.show();
        }
    }
}

/*
 * Runs when OK is pressed on the first everywhere dialog and shows a second dialog with the same
 * title and icon but the everywhere2 message. Its OK button goes to LoggedEverywhereOkListener,
 * which starts the upload.
 */
package com.lanleria.sego;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class LoggedEverywhereListener implements android.content.DialogInterface.OnClickListener {

    final LoggedTargetListener parent;

    LoggedEverywhereListener(LoggedTargetListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // This is the second of the two everywhere confirmations. Closing either dialog without OK
        // means prepareUpload never runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
        // dialogText is overwritten three times here, and after this method it holds the OK label.
        parent.activity.dialogText = parent.activity.getString(R.string.toeverywhere);
        builder.setTitle(parent.activity.dialogText);
        parent.activity.dialogText = parent.activity.getString(R.string.everywhere2);
        builder.setMessage(parent.activity.dialogText);
        parent.activity.dialogText = parent.activity.getString(R.string.okey);
        builder.setIcon(R.drawable.dialog_icon);
        builder.setPositiveButton(parent.activity.dialogText, new LoggedEverywhereOkListener(this));
        builder.show();
    }
}

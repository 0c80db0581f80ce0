package com.lanleria.sego;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class LoggedTargetListener implements android.content.DialogInterface.OnClickListener {

    final logged activity;

    LoggedTargetListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Target codes are 1 phone, 2 pc, 3 tablet and 4 everywhere. Any other value leaves the
        // bare "To : " label.
        String s = "To : ";
        switch (activity.uploadType) {
        case 2:
            s = s + activity.getString(R.string.pc);
            break;
        case 1:
            s = s + activity.getString(R.string.phone);
            break;
        case 3:
            s = s + activity.getString(R.string.tablet);
            break;
        case 4:
            s = s + activity.getString(R.string.everywhere);
            break;
        }
        activity.toLabel.setText(s);
        // Target 4 needs OK on two confirmation dialogs before prepareUpload runs. Every other
        // target proceeds at once.
        if (activity.uploadType != 4) {
            activity.prepareUpload();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // dialogText is reused as scratch and ends up holding the OK label, so callers must
            // not rely on its old value.
            activity.dialogText = activity.getString(R.string.toeverywhere);
            builder.setTitle(activity.dialogText);
            activity.dialogText = activity.getString(R.string.everywhere1);
            builder.setMessage(activity.dialogText);
            activity.dialogText = activity.getString(R.string.okey);
            builder.setIcon(R.drawable.dialog_icon);
            builder.setPositiveButton(activity.dialogText, new LoggedEverywhereListener(this));
            builder.show();
        }
    }
}

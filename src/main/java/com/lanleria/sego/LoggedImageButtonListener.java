/*
 * Starts image selection. With no connection it shows the no-internet alert; otherwise it shows a
 * hint toast and opens MultiPhotoSelectActivity for a result.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class LoggedImageButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedImageButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!ServerClient.isOnline(activity.getApplicationContext())) {
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.nointernet), 0);
        } else {
            // clearSavedPath runs before the picker opens. Request code 100 marks image results,
            // and 101 is used for files.
            activity.clearSavedPath();
            Toast.makeText(activity.getBaseContext(), R.string.chooseimage, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, MultiPhotoSelectActivity.class);
            // startActivityForResult returns at once, and the picked images arrive later through
            // the activity's result callback, not here.
            activity.startActivityForResult(intent, 100);
        }
    }
}

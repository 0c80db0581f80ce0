/*
 * Starts file selection. Offline, it shows the no-internet alert; online, it clears the saved
 * path, shows a hint toast and opens FileChooser for a result.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class LoggedFileButtonListener
        implements android.view.View.OnClickListener {

    final logged activity;

    LoggedFileButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!ServerClient.isOnline(activity.getApplicationContext())) {
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.nointernet), 0);
        } else {
            activity.clearSavedPath();
            Toast.makeText(activity.getBaseContext(), R.string.choosefile, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, FileChooser.class);
            // The result comes back with request code 101, while the image button uses 100.
            activity.startActivityForResult(intent, 101);
        }
    }
}

package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class LoggedTextInboxListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedTextInboxListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same offline guard as the file inbox, so textinbox opens only when ServerClient reports a
        // connection.
        if (!ServerClient.isOnline(activity.getApplicationContext())) {
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.nointernet), 0);
        } else {
            Intent intent = new Intent(activity, textinbox.class);
            activity.startActivity(intent);
        }
    }
}

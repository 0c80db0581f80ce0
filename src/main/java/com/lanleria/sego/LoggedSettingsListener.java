/*
 * Opens the Settings screen from the logged activity, with no online check and no result expected.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class LoggedSettingsListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedSettingsListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, Settings.class);
        activity.startActivity(intent);
    }
}

/*
 * Picks upload target 4, which LoggedTargetListener labels with the everywhere string, then asks
 * the activity to confirm the send.
 */
package com.lanleria.sego;

import android.view.View;

final class LoggedEverywhereButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedEverywhereButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.uploadType = 4;
        activity.confirmSend();
    }
}

/*
 * Picks upload target 2, which LoggedTargetListener labels with the pc string, and asks the
 * activity to confirm the send.
 */
package com.lanleria.sego;

import android.view.View;

final class LoggedPcButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedPcButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.uploadType = 2;
        activity.confirmSend();
    }
}

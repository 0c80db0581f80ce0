/*
 * View click handler that passes the click to resetForm on the logged activity it was constructed
 * with.
 */
package com.lanleria.sego;

import android.view.View;

final class LoggedClearListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedClearListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The same reset LoggedResultRunnable does after a file-limit rejection.
        activity.resetForm();
    }
}

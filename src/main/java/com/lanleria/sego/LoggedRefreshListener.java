package com.lanleria.sego;

import android.view.View;

final class LoggedRefreshListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedRefreshListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same refresh that LoggedRetryListener runs from a dialog.
        activity.openProVersion();
    }
}

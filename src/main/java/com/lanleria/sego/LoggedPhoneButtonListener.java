package com.lanleria.sego;

import android.view.View;

final class LoggedPhoneButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedPhoneButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // One button covers both device kinds, with 1 for a phone and 3 for a tablet.
        if (activity.isPhone)
            activity.target = 1;
        else
            activity.target = 3;
        activity.confirmTarget();
    }
}

/*
 * Sets the upload target from the activity's isTablet flag and then asks for confirmation through
 * confirmSend.
 */
package com.lanleria.sego;

import android.view.View;

final class LoggedOtherButtonListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedOtherButtonListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // One button covers both device kinds, with 1 for a phone and 3 for a tablet.
        if (activity.isTablet)
            activity.uploadType = 1;
        else
            activity.uploadType = 3;
        // uploadType must be set before confirmSend. In the tests a send from this button on a
        // phone lands in box 3 on the server.
        activity.confirmSend();
    }
}

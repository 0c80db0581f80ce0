/*
 * View click handler on the logged screen that calls openProVersion. In the tests this is how the
 * buy button opens the pro store page.
 */
package com.lanleria.sego;

import android.view.View;

final class LoggedBuyListener implements android.view.View.OnClickListener {

    final logged activity;

    LoggedBuyListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Opens the same pro page that LoggedBuyProListener opens from a dialog.
        activity.openProVersion();
    }
}

/*
 * Dialog counterpart of LoggedBuyListener. Whichever button it is attached to calls
 * openProVersion, and the button index is ignored.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class LoggedBuyProListener
        implements android.content.DialogInterface.OnClickListener {

    final logged activity;

    LoggedBuyProListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.openProVersion();
    }
}

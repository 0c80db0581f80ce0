/*
 * Dialog button listener bound to the logged activity; its onClick is empty, so clicking changes
 * no state.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class LoggedNoopListener
        implements android.content.DialogInterface.OnClickListener {

    final logged activity;

    LoggedNoopListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
    }
}

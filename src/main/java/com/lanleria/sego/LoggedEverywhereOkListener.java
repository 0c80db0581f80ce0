/*
 * OK on the second everywhere dialog reaches the activity through two parent links and calls
 * prepareUpload.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class LoggedEverywhereOkListener implements android.content.DialogInterface.OnClickListener {

    final LoggedEverywhereListener parent;

    LoggedEverywhereOkListener(LoggedEverywhereListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        parent.parent.activity.prepareUpload();
    }
}

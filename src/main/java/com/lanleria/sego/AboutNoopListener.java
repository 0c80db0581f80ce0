/*
 * Dialog button listener that holds an About reference, but its onClick does nothing at all.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class AboutNoopListener implements android.content.DialogInterface.OnClickListener {

    final About about;

    AboutNoopListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
    }
}

/*
 * Closes the About screen's feedback dialog whenever the view this listener is attached to is
 * clicked.
 */
package com.lanleria.sego;

import android.view.View;

final class AboutDismissListener implements View.OnClickListener {

    final About about;

    AboutDismissListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View view) {
        about.feedbackDialog.dismiss();
    }
}

package com.lanleria.sego;

import android.app.Dialog;
import android.view.View;

final class TextDialogCancelListener implements android.view.View.OnClickListener {

    final LoggedTextButtonListener parent;

    private final Dialog dialog;

    TextDialogCancelListener(LoggedTextButtonListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Cancelling only closes the dialog, and text keeps its previous value.
        dialog.dismiss();
    }
}

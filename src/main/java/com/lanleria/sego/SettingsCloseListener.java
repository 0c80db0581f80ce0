/*
 * Closes the Settings screen by finishing the activity when its button is clicked.
 */
package com.lanleria.sego;

import android.view.View;

final class SettingsCloseListener implements View.OnClickListener {

    final Settings settings;

    SettingsCloseListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        settings.finish();
    }
}

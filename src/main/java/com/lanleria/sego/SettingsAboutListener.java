/*
 * Opens the About screen from Settings without the feedback extra that SettingsFeedbackListener
 * adds.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class SettingsAboutListener implements View.OnClickListener {

    final Settings settings;

    SettingsAboutListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(settings, About.class);
        settings.startActivity(intent);
    }
}

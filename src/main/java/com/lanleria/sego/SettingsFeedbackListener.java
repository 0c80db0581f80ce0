/*
 * Opens About with the boolean extra feedback set to true, which is the one difference from
 * SettingsAboutListener.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class SettingsFeedbackListener implements android.view.View.OnClickListener {

    final Settings settings;

    SettingsFeedbackListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(settings, About.class);
        intent.putExtra("feedback", true);
        settings.startActivity(intent);
    }
}

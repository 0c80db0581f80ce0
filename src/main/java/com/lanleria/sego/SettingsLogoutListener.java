/*
 * Logs out by overwriting the stored userName, pass and email, then starts PCtoPDAActivity and
 * finishes Settings.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class SettingsLogoutListener implements android.view.View.OnClickListener {

    final Settings settings;

    SettingsLogoutListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString("userName", "");
        editor.putString("pass", "");
        editor.putString("email", "");
        // commit runs synchronously, so the new values are stored before the next screen starts.
        editor.commit();
        Intent intent = new Intent(settings, PCtoPDAActivity.class);
        settings.startActivity(intent);
        settings.finish();
    }
}

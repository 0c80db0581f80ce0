/*
 * Handles a finished Settings request. It closes the progress dialog, then for request kind 1 it
 * alerts on any result other than 1, and for kind 2 it stores and shows a recovered email.
 */
package com.lanleria.sego;

import android.content.SharedPreferences;

final class SettingsResultRunnable implements Runnable {

    final Settings settings;

    SettingsResultRunnable(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        if (settings.progressDialog.isShowing())
            settings.progressDialog.dismiss();
        // For requestKind 1, any result other than exactly "1" shows the error alert, including
        // null.
        if (settings.requestKind == 1 && !"1".equals(settings.emailResult))
            settings.showAlert(settings.getString(R.string.app_name), settings.getString(R.string.error));
        // A kind 2 reply that contains no em: leaves the stored email unchanged.
        if (settings.requestKind == 2 && settings.recoveryResult.contains("em:")) {
            // substring(3) drops the first three characters, so em:xyz becomes xyz.
            settings.savedEmail = settings.recoveryResult.substring(3);
            settings.email = settings.savedEmail;
            SharedPreferences.Editor editor = settings.preferences.edit();
            editor.putString("email", settings.email);
            editor.commit();
            settings.emailField.setText(settings.recoveryResult.substring(3));
        }
    }
}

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
        // For requestType 1, any result other than exactly "1" shows the error alert, including
        // null.
        if (settings.requestType == 1 && !"1".equals(settings.result))
            settings.showAlert(settings.getString(R.string.app_name), settings.getString(R.string.error));
        if (settings.requestType == 2 && settings.response.contains("em:")) {
            settings.newEmail = settings.response.substring(3);
            settings.email = settings.newEmail;
            SharedPreferences.Editor editor = settings.preferences.edit();
            editor.putString("email", settings.email);
            editor.commit();
            settings.emailField.setText(settings.response.substring(3));
        }
    }
}

/*
 * Save button handler that writes the chosen device type and e-mail to SegoSettings, sends a
 * changed e-mail to the server on the Settings worker thread, and then opens the logged-in screen.
 */
package com.lanleria.sego;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class SettingsSaveListener
    implements android.view.View.OnClickListener
{

    SettingsSaveListener(Settings settingsParam)
    {
        super();
        settings = settingsParam;
    }

    @Override
    public final void onClick(View view)
    {
        // If neither radio is checked, the device type keeps its previous value.
        if(settings.RadioPhone.isChecked())
            settings.deviceType = "0";
        if(settings.RadioTablet.isChecked())
            settings.deviceType = "1";
        // An empty field leaves the earlier e-mail in place, so clearing the box never erases the
        // stored value.
        if(!settings.emailField.getText().toString().equals(""))
            settings.savedEmail = settings.emailField.getText().toString();
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString("deviceType", settings.deviceType);
        editor.putString("email", settings.savedEmail);
        editor.commit();
        // Compares against the e-mail loaded in onCreate: typing a different non-empty value
        // starts sem.php with requestKind 1, while retyping the loaded value sends nothing.
        if(!settings.savedEmail.equals("") && !settings.email.equals(settings.savedEmail))
        {
            settings.emailRequestUrl = settings.server.baseUrl + "sem.php?u=" + settings.userName + "&p=" + settings.password + "&e=" + Uri.encode(settings.savedEmail);
            settings.waitMessage = settings.getString(R.string.pleasewait);
            settings.progressDialog = ProgressDialog.show(settings, "", settings.waitMessage.subSequence(0, settings.waitMessage.length() - 1), true, false);
            settings.requestKind = 1;
            settings.requestThread = new Thread(settings);
            settings.requestThread.start();
        }
        // The logged-in screen opens at once, while any e-mail request still runs in the
        // background.
        Intent intent = new Intent(settings, logged.class);
        settings.startActivity(intent);
    }

    final Settings settings;
}

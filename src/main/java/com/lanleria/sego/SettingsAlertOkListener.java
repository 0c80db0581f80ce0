/*
 * OK-button listener for Settings alerts whose onClick is empty, so pressing OK only closes the
 * alert.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class SettingsAlertOkListener
    implements android.content.DialogInterface.OnClickListener
{

    SettingsAlertOkListener(Settings settingsParam)
    {
        super();
        settings = settingsParam;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final Settings settings;
}

/*
 * OK-button listener for PCtoPDAActivity alerts whose onClick is empty, so pressing OK only
 * dismisses the alert.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class LoginAlertOkListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginAlertOkListener(PCtoPDAActivity PCtoPDAActivityParam)
    {
        super();
        activity = PCtoPDAActivityParam;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final PCtoPDAActivity activity;
}

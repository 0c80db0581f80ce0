/*
 * Opens the password-reset page in an external viewer by sending an ACTION_VIEW intent for the
 * server's rp.php address.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ForgotPasswordListener
    implements android.view.View.OnClickListener
{

    ForgotPasswordListener(PCtoPDAActivity PCtoPDAActivityParam)
    {
        super();
        activity = PCtoPDAActivityParam;
    }

    @Override
    public final void onClick(View view)
    {
        // serverUrl was copied from the ServerClient base URL when the activity was constructed.
        activity.forgotPasswordUrl = activity.serverUrl + "rp.php";
        activity.browserIntent = new Intent("android.intent.action.VIEW");
        activity.browserIntent.setData(Uri.parse(activity.forgotPasswordUrl));
        activity.startActivity(activity.browserIntent);
    }

    final PCtoPDAActivity activity;
}

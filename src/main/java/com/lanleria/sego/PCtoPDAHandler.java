/*
 * Handler that dismisses the login progress dialog on any message; PCtoPDAActivity.run sends one
 * from its finally block.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class PCtoPDAHandler extends Handler
{

    PCtoPDAHandler(PCtoPDAActivity PCtoPDAActivityParam)
    {
        super();
        activity = PCtoPDAActivityParam;
    }

    @Override
    public final void handleMessage(Message message)
    {
        activity.progressDialog.dismiss();
    }

    final PCtoPDAActivity activity;
}

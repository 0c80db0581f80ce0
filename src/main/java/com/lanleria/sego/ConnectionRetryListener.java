/*
 * Turns a click on its view into a new login attempt by calling attemptLogin on the
 * PCtoPDAActivity passed to the constructor.
 */
package com.lanleria.sego;

import android.view.View;

final class ConnectionRetryListener
    implements android.view.View.OnClickListener
{

    ConnectionRetryListener(PCtoPDAActivity PCtoPDAActivityParam)
    {
        super();
        activity = PCtoPDAActivityParam;
    }

    @Override
    public final void onClick(View view)
    {
        activity.attemptLogin();
    }

    final PCtoPDAActivity activity;
}

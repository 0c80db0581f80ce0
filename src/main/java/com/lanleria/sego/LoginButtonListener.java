package com.lanleria.sego;

import android.view.View;

final class LoginButtonListener
    implements android.view.View.OnClickListener
{

    LoginButtonListener(PCtoPDAActivity PCtoPDAActivityParam)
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

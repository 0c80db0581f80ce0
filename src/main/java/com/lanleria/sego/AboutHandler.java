/*
 * Message handler tied to an About instance whose handleMessage ignores every message it receives.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class AboutHandler extends Handler
{

    AboutHandler(About aboutParam)
    {
        super();
        about = aboutParam;
    }

    @Override
    public final void handleMessage(Message message)
    {
    }

    final About about;
}

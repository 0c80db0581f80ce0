/*
 * Handler bound to a Settings screen whose handleMessage ignores every message, including the one
 * Settings.run sends.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class SettingsHandler extends Handler
{

    SettingsHandler(Settings settingsParam)
    {
        super();
        settings = settingsParam;
    }

    @Override
    public final void handleMessage(Message message)
    {
    }

    final Settings settings;
}

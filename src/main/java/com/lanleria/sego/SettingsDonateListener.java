/*
 * Builds the donate page address by appending donate.php to serverUrl and opens it with a VIEW
 * intent, keeping both the address and the intent in Settings fields.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SettingsDonateListener implements View.OnClickListener {

    final Settings settings;

    SettingsDonateListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        settings.donateUrl = settings.serverUrl + "donate.php";
        settings.intent = new Intent("android.intent.action.VIEW");
        settings.intent.setData(Uri.parse(settings.donateUrl));
        settings.startActivity(settings.intent);
    }
}

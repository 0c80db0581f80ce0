package com.lanleria.sego;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SettingsRateListener implements View.OnClickListener {

    final Settings settings;

    SettingsRateListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("samsungapps://ProductDetail/com.lanleria.sego"));
            settings.startActivity(intent);
        }
        catch (Exception exception) {
            // Samsung store not available, fall back to the market
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lanleria.sego"));
            // This second startActivity is not inside a try, so an exception here propagates out
            // of onClick.
            settings.startActivity(intent);
        }
    }
}

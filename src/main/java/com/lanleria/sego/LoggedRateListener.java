/*
 * Dialog button that records that the user has rated, both on the activity and in the shared
 * preferences, then opens the app's store page.
 */
package com.lanleria.sego;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class LoggedRateListener implements android.content.DialogInterface.OnClickListener {

    final logged activity;
    private final SharedPreferences.Editor editor;

    LoggedRateListener(logged activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.userRated = true;
        editor.putBoolean("userRated", true);
        // commit writes synchronously, so the flag is saved before the store is opened.
        editor.commit();
        // If opening the store fails, the exception is ignored and the rated flag stays set.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lanleria.sego"));
            activity.startActivity(intent);
        }
        catch (Exception exception) { }
    }
}

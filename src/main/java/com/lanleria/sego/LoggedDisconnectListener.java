/*
 * Aborts a running send from a dialog button: marks it cancelled, drops the server connection,
 * removes chunk temp files, then exits the process or resets the screen.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class LoggedDisconnectListener implements android.content.DialogInterface.OnClickListener {

    final logged activity;

    LoggedDisconnectListener(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.cancelled = true;
        if (activity.connection != null)
            activity.connection.disconnect();
        activity.connection = null;
        if (activity.isChunked)
            activity.deleteTempFiles();
        // System.exit does not return, so resetAll runs only when finishAfterSend is false.
        if (activity.finishAfterSend)
            System.exit(0);
        activity.resetAll();
    }
}

/*
 * Drives progress updates: scheduleRefresh queues a message one second ahead, and handling that
 * message calls updateProgress.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    final logged activity;

    RefreshHandler(logged activity) {
        this.activity = activity;
    }

    public final void scheduleRefresh() {
        // Removing pending messages first keeps at most one refresh queued, however often
        // scheduleRefresh is called.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), 1000L);
    }

    @Override
    public final void handleMessage(Message message) {
        activity.updateProgress();
    }
}

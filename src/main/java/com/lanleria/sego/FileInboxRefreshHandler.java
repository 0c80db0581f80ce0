/*
 * Delayed timer that calls FileInbox.updateProgress about one second after the most recent
 * scheduleRefresh call.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class FileInboxRefreshHandler extends Handler
{

    FileInboxRefreshHandler(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    public final void scheduleRefresh()
    {
        // Queued what-0 messages are dropped first, so three calls in quick succession still lead
        // to a single update.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), 1000L);
    }

    @Override
    public final void handleMessage(Message message)
    {
        FileInbox.updateProgress(fileInbox);
    }

    final FileInbox fileInbox;
}

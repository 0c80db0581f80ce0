/*
 * Handler that dismisses the FileInbox progress dialog on any message, so progressDialog must be
 * non-null whenever a message arrives.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class FileInboxHandler extends Handler
{

    FileInboxHandler(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void handleMessage(Message message)
    {
        fileInbox.progressDialog.dismiss();
    }

    final FileInbox fileInbox;
}

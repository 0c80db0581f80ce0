/*
 * Click listener that restarts the FileInbox screen by launching its own starting intent again and
 * then finishing the current instance.
 */
package com.lanleria.sego;

import android.view.View;

final class FileInboxRestartListener
    implements android.view.View.OnClickListener
{

    FileInboxRestartListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onClick(View view)
    {
        fileInbox.startActivity(fileInbox.getIntent());
        fileInbox.finish();
    }

    final FileInbox fileInbox;
}

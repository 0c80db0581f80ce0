/*
 * Dialog button listener holding a FileInbox whose onClick is empty, so pressing the button only
 * closes the dialog.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class FileInboxDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    FileInboxDismissListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final FileInbox fileInbox;
}

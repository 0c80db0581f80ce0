/*
 * Opens FileChooser for the FileInbox with the IS_SEGO_FOLDER extra, clearing the previously
 * selected path first.
 */
package com.lanleria.sego;

import android.content.Intent;
import android.view.View;

final class FolderPickListener
    implements android.view.View.OnClickListener
{

    FolderPickListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onClick(View view)
    {
        fileInbox.selectedPath = "";
        Intent intent = new Intent(fileInbox, FileChooser.class);
        intent.putExtra("IS_SEGO_FOLDER", "1");
        // Request code 101 identifies this reply when the chooser's result comes back to
        // FileInbox.
        fileInbox.startActivityForResult(intent, 101);
    }

    final FileInbox fileInbox;
}

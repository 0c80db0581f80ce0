/*
 * Positive-button listener for the delete confirmation dialog that starts the deletion work on the
 * FileInbox, reached through the DeleteFileClickListener that built the dialog.
 */
package com.lanleria.sego;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    DeleteConfirmListener(DeleteFileClickListener deleteFileClickListenerParam)
    {
        super();
        deleteClick = deleteFileClickListenerParam;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        deleteClick.fileInbox.message = deleteClick.fileInbox.getString(R.string.pleasewait);
        deleteClick.fileInbox.progressDialog = ProgressDialog.show(deleteClick.fileInbox, "", deleteClick.fileInbox.message.subSequence(0, deleteClick.fileInbox.message.length() - 1), true, false);
        // Stage 2 is set before the thread starts, and the thread runs the FileInbox as its
        // Runnable, so the value is in place when that run begins.
        deleteClick.fileInbox.stage = 2;
        deleteClick.fileInbox.worker = new Thread(deleteClick.fileInbox);
        deleteClick.fileInbox.worker.start();
    }

    final DeleteFileClickListener deleteClick;
}

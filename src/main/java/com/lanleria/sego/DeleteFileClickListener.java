/*
 * Click listener that asks the user to confirm a file deletion, wiring Yes to
 * DeleteConfirmListener and No to DeleteCancelListener.
 */
package com.lanleria.sego;

import android.app.AlertDialog;
import android.view.View;

final class DeleteFileClickListener
    implements android.view.View.OnClickListener
{

    DeleteFileClickListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fileInbox);
        // The shared FileInbox.message field is reused for each dialog string in turn, so after
        // this method it holds the No label.
        fileInbox.message = fileInbox.getString(R.string.areyousure);
        builder.setTitle(fileInbox.message);
        fileInbox.message = fileInbox.userName + ", " + fileInbox.getString(R.string.askdeletefile);
        builder.setMessage(fileInbox.message);
        fileInbox.message = fileInbox.getString(R.string.yes);
        builder.setIcon(R.drawable.dialog_icon);
        builder.setPositiveButton(fileInbox.message, new DeleteConfirmListener(this));
        fileInbox.message = fileInbox.getString(R.string.no);
        builder.setNegativeButton(fileInbox.message, new DeleteCancelListener(this));
        builder.show();
    }

    final FileInbox fileInbox;
}

/*
 * Negative-button listener for the delete confirmation dialog whose onClick is empty, so choosing
 * No just closes the dialog without deleting.
 */
package com.lanleria.sego;

import android.content.DialogInterface;

final class DeleteCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    DeleteCancelListener(DeleteFileClickListener deleteFileClickListenerParam)
    {
        super();
        deleteClick = deleteFileClickListenerParam;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    final DeleteFileClickListener deleteClick;
}

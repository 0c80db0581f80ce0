/*
 * Button listener that checks the activation code typed into a FileInbox and, when it is long
 * enough, builds the status request URL, shows a progress dialog and starts a worker thread that
 * runs the FileInbox itself.
 */
package com.lanleria.sego;

import android.app.ProgressDialog;
import android.view.View;

final class ActivationCodeListener
    implements android.view.View.OnClickListener
{

    ActivationCodeListener(FileInbox fileInboxParam)
    {
        super();
        fileInbox = fileInboxParam;
    }

    @Override
    public final void onClick(View view)
    {
        fileInbox.enteredCode = fileInbox.codeInput.getText().toString();
        // A code shorter than six characters, such as five digits, only raises an alert and starts
        // no request.
        if(fileInbox.enteredCode.length() < 6)
        {
            fileInbox.showAlert(fileInbox.getString(R.string.onlyerror), fileInbox.getString(R.string.codeerror));
        } else
        {
            fileInbox.statusUrl = fileInbox.helper.baseUrl + "ac.php?c=" + fileInbox.enteredCode;
            fileInbox.message = fileInbox.getString(R.string.pleasewait);
            fileInbox.progressDialog = ProgressDialog.show(fileInbox, "", fileInbox.message.subSequence(0, fileInbox.message.length() - 1), true, false);
            // Stage 4 is stored before start(), so the worker already sees it when it begins.
            fileInbox.stage = 4;
            fileInbox.worker = new Thread(fileInbox);
            fileInbox.worker.start();
        }
    }

    final FileInbox fileInbox;
}

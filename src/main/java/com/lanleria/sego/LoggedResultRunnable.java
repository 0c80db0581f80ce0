package com.lanleria.sego;

import android.widget.Toast;

final class LoggedResultRunnable implements Runnable {

    final logged activity;

    LoggedResultRunnable(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // For requestType 1, textResult "1" is success, while "0", "e" and anything else map to
        // Codes 04, 05 and 09.
        if (activity.requestType == 1) {
            if (activity.textResult.equals("0")) {
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.error)))).append(" (Code:04)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            } else if (activity.textResult.equals("1"))
                Toast.makeText(activity.getApplicationContext(), R.string.sendsuccessful, 1).show();
            else if (activity.textResult.equals("e")) {
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.error)))).append(" (Code:05)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            } else {
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.error)))).append(" (Code:09)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            }
            // finish() does not return early, so onSendFinished below still runs.
            if (activity.closeWhenDone)
                activity.finish();
            activity.onSendFinished();
        }
        if (activity.requestType == 2) {
            if (activity.uploadSucceeded) {
                if (activity.hasTempFile) {
                    Toast.makeText(activity.getApplicationContext(), R.string.sendsuccessful, 1).show();
                    // The temp file is removed only after a successful upload.
                    if (activity.tempFile.exists())
                        activity.tempFile.delete();
                } else if (activity.sendingImages)
                    Toast.makeText(activity.getApplicationContext(), R.string.sendimagedone, 1).show();
                else
                    Toast.makeText(activity.getApplicationContext(), R.string.senddone, 1).show();
                if (!activity.hasTempFile && activity.uploadProgressDialog.isShowing())
                    activity.uploadProgressDialog.dismiss();
                // System.exit ends the process, so cleanUp, the everywhere notice and the rate
                // prompt below are skipped.
                if (activity.exitWhenDone || activity.closeWhenDone)
                    System.exit(0);
                if (activity.needsCleanup)
                    activity.cleanUp();
                if (activity.target == 4) {
                    activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.everywhere3)))).append(" ").append(activity.serverResponse).append(". ").append(activity.getString(R.string.everywhere4)).toString();
                    Toast.makeText(activity.getBaseContext(), activity.messageText, 1).show();
                    Toast.makeText(activity.getBaseContext(), activity.messageText, 1).show();
                }
                // Re-read from preferences, so a rating saved by LoggedRateListener stops the
                // prompt for good.
                activity.userRated = activity.preferences.getBoolean("userRated", false);
                if (!activity.userRated)
                    activity.showRateDialog();
            } else if (!activity.cancelled) {
                // Reached only when not cancelled, so a user Stop or disconnect shows no Code:06
                // error.
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.error)))).append(" (Code:06)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            }
            activity.onSendFinished();
        }
        // requestType 3 decides whether the send proceeds. "1" means over the file limit and "0"
        // means go ahead, while "e" and any other reply give Codes 07 and 08. There is no
        // onSendFinished here, because the "0" path keeps sending.
        if (activity.requestType == 3)
            if (activity.serverResponse.equals("1")) {
                activity.showAlert(activity.getString(R.string.filelimit), activity.getString(R.string.filelimiterror), 1);
                activity.resetState();
            } else if (activity.serverResponse.equals("0")) {
                // Several files are always zipped. A single file is compressed only above
                // MAX_FILE_SIZE and is otherwise sent as is. zipTask is kept so ZipStopListener
                // can cancel it.
                if (activity.multipleFiles) {
                    activity.taskMode = 2;
                    activity.zipTask = (ZipFileTask) new ZipFileTask(activity).execute(new String[0]);
                } else
                if (activity.fileSize > logged.MAX_FILE_SIZE) {
                    activity.taskMode = 1;
                    activity.zipTask = (ZipFileTask) new ZipFileTask(activity).execute(new String[0]);
                } else {
                    activity.sendFile();
                }
            } else if (activity.serverResponse.equals("e")) {
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.error)))).append(" (Code:07)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            } else {
                activity.messageText = (new StringBuilder(String.valueOf(activity.getString(R.string.servererror)))).append(" (Code:08)").toString();
                Toast.makeText(activity.getApplicationContext(), activity.messageText, 1).show();
            }
    }
}

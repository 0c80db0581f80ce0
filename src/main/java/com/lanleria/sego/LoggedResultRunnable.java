package com.lanleria.sego;

import android.widget.Toast;

final class LoggedResultRunnable implements Runnable {

    final logged activity;

    LoggedResultRunnable(logged activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.connectDialog.isShowing())
            activity.connectDialog.dismiss();
        // For uploadStage 1, responseBody "1" is success, while "0", "e" and anything else map to
        // Codes 04, 05 and 09.
        if (activity.uploadStage == 1) {
            if (activity.responseBody.equals("0")) {
                activity.dialogText = activity.getString(R.string.error) + " (Code:04)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
            } else if (activity.responseBody.equals("1"))
                Toast.makeText(activity.getApplicationContext(), R.string.sendsuccessful, Toast.LENGTH_LONG).show();
            else if (activity.responseBody.equals("e")) {
                activity.dialogText = activity.getString(R.string.error) + " (Code:05)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
            } else {
                activity.dialogText = activity.getString(R.string.error) + " (Code:09)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
            }
            // finish() does not return early, so resetAll below still runs.
            if (activity.fromTextIntent)
                activity.finish();
            activity.resetAll();
        }
        if (activity.uploadStage == 2) {
            if (activity.uploadDone) {
                if (activity.isTextFile) {
                    Toast.makeText(activity.getApplicationContext(), R.string.sendsuccessful, Toast.LENGTH_LONG).show();
                    // The temp file is removed only after a successful upload.
                    if (activity.tempTextFile.exists())
                        activity.tempTextFile.delete();
                } else if (activity.isImage)
                    Toast.makeText(activity.getApplicationContext(), R.string.sendimagedone, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity.getApplicationContext(), R.string.senddone, Toast.LENGTH_LONG).show();
                if (!activity.isTextFile && activity.uploadDialog.isShowing())
                    activity.uploadDialog.dismiss();
                if (activity.isChunked)
                    activity.deleteTempFiles();
                // System.exit ends the process, so the everywhere notice and the rate prompt below
                // are skipped.
                if (activity.finishAfterSend || activity.fromTextIntent)
                    System.exit(0);
                if (activity.uploadType == 4) {
                    activity.dialogText = activity.getString(R.string.everywhere3) + " " + activity.fetchedResult + ". " + activity.getString(R.string.everywhere4);
                    Toast.makeText(activity.getBaseContext(), activity.dialogText, Toast.LENGTH_LONG).show();
                    Toast.makeText(activity.getBaseContext(), activity.dialogText, Toast.LENGTH_LONG).show();
                }
                // Re-read from preferences, so a rating saved by LoggedRateListener stops the
                // prompt for good.
                activity.userRated = activity.preferences.getBoolean("userRated", false);
                if (!activity.userRated)
                    activity.recordSuccess();
            } else if (!activity.cancelled) {
                // Reached only when not cancelled, so a user Stop or disconnect shows no Code:06
                // error.
                activity.dialogText = activity.getString(R.string.error) + " (Code:06)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
            }
            activity.resetAll();
        }
        // uploadStage 3 decides whether the send proceeds. "1" means over the file limit and "0"
        // means go ahead, while "e" and any other reply give Codes 07 and 08 and end the send. The
        // "0" path has no resetAll, because it keeps sending.
        if (activity.uploadStage == 3)
            if (activity.fetchedResult.equals("1")) {
                activity.showAlert(activity.getString(R.string.filelimit), activity.getString(R.string.filelimiterror), 1);
                activity.resetForm();
            } else if (activity.fetchedResult.equals("0")) {
                // Several files are always zipped. A single file is split only above
                // chunkSize and is otherwise sent as is. splitTask is kept so ZipStopListener
                // can cancel it.
                if (activity.isMultiple) {
                    activity.taskMode = 2;
                    activity.splitTask = (ZipFileTask) new ZipFileTask(activity).execute();
                } else
                if (activity.totalSize > logged.chunkSize) {
                    activity.taskMode = 1;
                    activity.splitTask = (ZipFileTask) new ZipFileTask(activity).execute();
                } else {
                    activity.startUploadThread();
                }
            } else if (activity.fetchedResult.equals("e")) {
                activity.dialogText = activity.getString(R.string.error) + " (Code:07)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
                activity.resetAll();
            } else {
                activity.dialogText = activity.getString(R.string.servererror) + " (Code:08)";
                Toast.makeText(activity.getApplicationContext(), activity.dialogText, Toast.LENGTH_LONG).show();
                activity.resetAll();
            }
    }
}

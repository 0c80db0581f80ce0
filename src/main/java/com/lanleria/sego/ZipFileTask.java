package com.lanleria.sego;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Runs the compress step (taskMode 1) or the zip step (taskMode 2) off the UI thread, then hands
 * the prepared file to the send on the UI thread.
 */
final class ZipFileTask extends AsyncTask {

    final logged activity;

    ZipFileTask(logged activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        if (activity.taskMode == 1)
            activity.compressedFile = activity.compressFile(activity.filePath);
        // zipFailed is the inverse of the zipFiles result and is read later in onPostExecute.
        if (activity.taskMode == 2)
            activity.zipFailed = !activity.zipFiles(activity.selectedFiles, activity.zipFile.getAbsolutePath());
        return null;
    }

    @Override
    protected final void onCancelled() {
        Boolean.valueOf(true);
        activity.cleanUp();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.uploadProgressDialog.dismiss();
        if (activity.taskMode == 2)
            if (!activity.zipFailed) {
                activity.filePath = activity.zipFile.getAbsolutePath();
                // messageText still holds the zip name set in onPreExecute, so nothing may
                // overwrite it in between.
                activity.encodedFileName = Uri.encode(activity.messageText);
                activity.fileSize = (int) activity.zipFile.length();
                // archives above 20 MB are rejected
                if (activity.fileSize > 0x1400000) {
                    activity.zipFailed = true;
                    // Shown in MB with two decimals, so 25165824 bytes prints as 24.00.
                    double d = activity.fileSize / 1048576D;
                    String s = (new StringBuilder(String.valueOf(activity.getString(R.string.thisfilesize)))).append(" ").append(String.format("%.2f", new Object[] {
                        Double.valueOf(d)
                    })).append(" MB. ").toString();
                    activity.progressMessage = (new StringBuilder(String.valueOf(s))).append(activity.getString(R.string.longfilemultiple)).toString();
                    if (activity.exitWhenDone) {
                        Toast.makeText(activity.getBaseContext(), activity.progressMessage, 1).show();
                        activity.finish();
                    }
                    activity.showAlert(activity.getString(R.string.onlyerror), activity.progressMessage, 1);
                } else {
                    activity.sendPreparedFile();
                }
            } else {
                activity.cleanUp();
                activity.zipFailed = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.onlyerror));
                builder.setMessage(activity.getString(R.string.ziperror));
                builder.setIcon(R.drawable.dialog_icon);
                // OK restarts the whole activity through ZipRetryListener.
                builder.setPositiveButton("OK", new ZipRetryListener(this));
                builder.show();
            }
        if (activity.taskMode == 1) {
            // needsCleanup makes LoggedResultRunnable and LoggedDisconnectListener call cleanUp
            // once the send ends.
            activity.needsCleanup = true;
            activity.sendPreparedFile();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Cleared so a Stop from an earlier run does not carry over.
        activity.stopRequested.set(false);
        activity.progressMessage = activity.getString(R.string.preparing);
        if (activity.taskMode == 2)
            activity.progressMessage = activity.getString(R.string.zipping);
        activity.uploadProgressDialog = new ProgressDialog(activity);
        activity.uploadProgressDialog.setMessage(activity.progressMessage);
        // The dialog is not cancelable, so the -2 (negative) Stop button is the only way out.
        activity.uploadProgressDialog.setCancelable(false);
        activity.uploadProgressDialog.setButton(-2, "Stop", new ZipStopListener(this));
        activity.uploadProgressDialog.show();
        if (activity.taskMode == 2) {
            if (activity.sendingImages)
                activity.messageText = activity.getString(R.string.onlyimages);
            else
                activity.messageText = activity.getString(R.string.onlyfiles);
            Calendar calendar = Calendar.getInstance();
            String s = activity.messageText;
            // Calendar fields 1, 2, 5, 11 and 12 are year, 0-based month (hence +1), day, hour and
            // minute. They are unpadded, so minute 5 prints as 5.
            activity.messageText = (new StringBuilder(String.valueOf(s))).append("-").append(String.valueOf(calendar.get(1))).append("-").append(String.valueOf(calendar.get(2) + 1)).append("-").append(String.valueOf(calendar.get(5))).append("-").append(String.valueOf(calendar.get(11))).append("-").append(String.valueOf(calendar.get(12))).append(".zip").toString();
            // cleanUp runs before zipFile is pointed at the new name.
            activity.cleanUp();
            activity.zipFile = new File(activity.zipDirectory, activity.messageText);
        }
    }
}

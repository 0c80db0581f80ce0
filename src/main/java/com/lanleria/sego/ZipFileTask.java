package com.lanleria.sego;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Runs the split step (taskMode 1) or the zip step (taskMode 2) off the UI thread, then hands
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
            activity.lastChunkIndex = activity.splitFile(activity.filePath);
        // zipFailed is set from the zipFiles result and is read later in onPostExecute.
        if (activity.taskMode == 2)
            activity.zipFailed = !activity.zipFiles(activity.selectedFiles, activity.pendingFile.getAbsolutePath());
        return null;
    }

    @Override
    protected final void onCancelled() {
        activity.deleteTempFiles();
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.uploadDialog.dismiss();
        if (activity.taskMode == 2)
            if (!activity.zipFailed) {
                activity.filePath = activity.pendingFile.getAbsolutePath();
                // dialogText still holds the zip name set in onPreExecute, so nothing may
                // overwrite it in between.
                activity.fileName = Uri.encode(activity.dialogText);
                activity.totalSize = (int) activity.pendingFile.length();
                // archives above 20 MB are rejected
                if (activity.totalSize > 20 * 1024 * 1024) {
                    activity.zipFailed = true;
                    // Shown in MB with two decimals, so 25165824 bytes prints as 24.00.
                    double d = activity.totalSize / 1048576D;
                    String s = activity.getString(R.string.thisfilesize) + " " + String.format("%.2f", d) + " MB. ";
                    activity.statusText = s + activity.getString(R.string.longfilemultiple);
                    if (activity.finishAfterSend) {
                        Toast.makeText(activity.getBaseContext(), activity.statusText, Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                    activity.showAlert(activity.getString(R.string.onlyerror), activity.statusText, 1);
                } else {
                    activity.chooseUploadMode();
                }
            } else {
                activity.deleteTempFiles();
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
            // isChunked makes LoggedResultRunnable and LoggedDisconnectListener call deleteTempFiles
            // once the send ends.
            activity.isChunked = true;
            activity.chooseUploadMode();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Cleared so a Stop from an earlier run does not carry over.
        activity.splitDone.set(false);
        activity.statusText = activity.getString(R.string.preparing);
        if (activity.taskMode == 2)
            activity.statusText = activity.getString(R.string.zipping);
        activity.uploadDialog = new ProgressDialog(activity);
        activity.uploadDialog.setMessage(activity.statusText);
        // The dialog is not cancelable, so the negative Stop button is the only way out.
        activity.uploadDialog.setCancelable(false);
        activity.uploadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop", new ZipStopListener(this));
        activity.uploadDialog.show();
        if (activity.taskMode == 2) {
            if (activity.isImage)
                activity.dialogText = activity.getString(R.string.onlyimages);
            else
                activity.dialogText = activity.getString(R.string.onlyfiles);
            Calendar calendar = Calendar.getInstance();
            String s = activity.dialogText;
            // The month is 0-based, hence +1. The fields are unpadded, so minute 5 prints as 5.
            activity.dialogText = s + "-" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + ".zip";
            // deleteTempFiles runs before pendingFile is pointed at the new name.
            activity.deleteTempFiles();
            activity.pendingFile = new File(activity.tempFolder, activity.dialogText);
        }
    }
}

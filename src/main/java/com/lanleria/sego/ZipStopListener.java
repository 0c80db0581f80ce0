package com.lanleria.sego;

import android.content.DialogInterface;

final class ZipStopListener implements android.content.DialogInterface.OnClickListener {

    final ZipFileTask task;

    ZipStopListener(ZipFileTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // cancelled is set first so no Code:06 error appears. cancel(true) leads to onCancelled,
        // which runs deleteTempFiles.
        task.activity.cancelled = true;
        task.activity.splitTask.cancel(true);
        task.activity.resetAll();
    }
}

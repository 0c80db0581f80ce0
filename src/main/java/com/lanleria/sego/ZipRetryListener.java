/*
 * OK on the zip error dialog restarts the logged screen by launching its current intent again and
 * then finishing the old instance.
 */
package com.lanleria.sego;

import android.content.DialogInterface;
import android.content.Intent;

final class ZipRetryListener implements android.content.DialogInterface.OnClickListener {

    final ZipFileTask task;

    ZipRetryListener(ZipFileTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Intent intent = task.activity.getIntent();
        task.activity.startActivity(intent);
        task.activity.finish();
    }
}

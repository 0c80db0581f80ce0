package com.lanleria.sego;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.net.URL;
import java.util.concurrent.FutureTask;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final FileInbox owner;

	DownloadClickListener(FileInbox paramFileInbox) {
		this.owner = paramFileInbox;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		try {
			// When isCodeDownload is set, codePath holds the path from the status reply.
			// Otherwise the path is built from user, device path and the encoded file name.
			if (this.owner.isCodeDownload)
				this.owner.fileUrl = new URL(this.owner.helper.baseUrl
						+ "downfp.php?f=" + this.owner.codePath);
			else
				this.owner.fileUrl = new URL(this.owner.helper.baseUrl
						+ "downfp.php?f=uf/" + this.owner.userName + "/"
						+ this.owner.devicePath
						+ Uri.encode(this.owner.fileName));
			this.owner.downloadFile = new File(this.owner.segoDir,
					this.owner.fileName);
			this.owner.connection = this.owner.fileUrl.openConnection();
			// The request runs on its own thread; this one waits for the length.
			FutureTask<Integer> length = new FutureTask<Integer>(new ContentLengthCallable(this.owner.connection));
			new Thread(length).start();
			this.owner.contentLength = length.get();
		} catch (Exception exception) {
			Toast.makeText(owner.getBaseContext(), exception.toString(), Toast.LENGTH_LONG)
					.show();
			return;
		}
		// At or below the threshold, the file downloads in-app with a progress bar. Larger files
		// go to startBigDownload.
		if (this.owner.contentLength <= FileInbox.bigFileThreshold) {
			this.owner.message = this.owner.getString(R.string.downloading);
			this.owner.downloadDialog = new ProgressDialog(this.owner);
			this.owner.downloadDialog.setMessage(this.owner.message);
			this.owner.downloadDialog.setCancelable(false);
			// The horizontal bar's setMax takes the content length.
			this.owner.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.owner.downloadDialog.setMax(this.owner.contentLength);
			this.owner.downloadDialog.setProgress(0);
			this.owner.downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop",
					new DownloadCancelListener(this));
			this.owner.downloadDialog.show();
			this.owner.downloadActive = true;
			// Flags are reset before the worker starts, so a stale success cannot trigger
			// confirmDelete.
			this.owner.downloadSucceeded = false;
			FileInbox.updateProgress(this.owner);
			// Stage 1 selects the download handling in the worker and in FileInboxUpdateRunnable.
			this.owner.stage = 1;
			this.owner.worker = new Thread(this.owner);
			this.owner.worker.start();
		} else {
			this.owner.startBigDownload();
		}
	}
}

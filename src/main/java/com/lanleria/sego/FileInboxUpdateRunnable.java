/*
 * Applies the result of FileInbox's background work to the UI, chosen by owner.stage. Stage 0
 * shows the file list, 1 closes out a direct download, 2 reports clearing all files, 3 reports a
 * single delete or download and restarts the activity, and 4 handles a download-code status reply.
 * Each stage reads the reply field its worker filled in, such as listResponse, clearResult or
 * statusResult.
 */
package com.lanleria.sego;

import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;

final class FileInboxUpdateRunnable implements Runnable {
	final FileInbox owner;

	FileInboxUpdateRunnable(FileInbox fileInbox) {
		this.owner = fileInbox;
	}

	public final void run() {
		// A reply of "0" means the inbox is empty, so clearing is disabled.
		if (this.owner.stage == 0 && this.owner.listResponse.equals("0")) {
			this.owner.showAlert(this.owner.getString(R.string.fileinbox),
					this.owner.getString(R.string.nofile));
			this.owner.clearButton.setEnabled(false);
		} else if (this.owner.stage == 0 && this.owner.listResponse.equals("e")) {
			Toast.makeText(this.owner.getApplicationContext(), R.string.error,
					Toast.LENGTH_LONG).show();
		} else if (this.owner.stage == 0
				&& this.owner.listResponse.startsWith("OK")) {
			// Drops the "OK" prefix: "OKb.txt;A.doc" becomes "b.txt;A.doc", which is then split
			// and sorted to A.doc, b.txt. A bare "OK" yields one empty name.
			this.owner.listResponse = this.owner.listResponse.substring(2,
					this.owner.listResponse.length());
			this.owner.fileList = (ListView) this.owner
					.findViewById(R.id.mylist);
			this.owner.fileNames = this.owner.listResponse.split(";");
			Arrays.sort(this.owner.fileNames, String.CASE_INSENSITIVE_ORDER);
			// Appends to listedNames. Nothing here clears earlier entries.
			Collections.addAll(this.owner.listedNames, this.owner.fileNames);
			this.owner.fileList.setAdapter(new ArrayAdapter<String>(owner,
					android.R.layout.simple_list_item_1, this.owner.listedNames));
		}
		if (this.owner.stage == 1) {
			if (this.owner.progressDialog.isShowing())
				this.owner.progressDialog.dismiss();
			// Resets the counters so the next download's bar starts at zero.
			this.owner.bytesRead = 0;
			this.owner.downloadDialog.setProgress(0);
			this.owner.downloadDialog.dismiss();
			this.owner.downloadActive = false;
			// A stopped download leaves a partial file, which is removed here; the flag is then
			// cleared for the next download.
			if (this.owner.cancelled.get() && this.owner.downloadFile.exists())
				this.owner.downloadFile.delete();
			this.owner.cancelled.set(false);
			// After a successful inbox download, confirmDelete is given the encoded name; code
			// downloads skip this step.
			if (this.owner.downloadSucceeded && !this.owner.isCodeDownload)
				this.owner.confirmDelete(this.owner.encodedName);
			if (this.owner.isCodeDownload) {
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.downloaddone, Toast.LENGTH_LONG).show();
				this.owner.codeInput.setText("");
			}
		} else if (this.owner.stage == 2) {
			// A reply of "1" means every file was removed.
			if (this.owner.clearResult.equals("1")) {
				this.owner.showAlert(this.owner.getString(R.string.fileinbox),
						this.owner.getString(R.string.filesdeleted));
				// Hidden as INVISIBLE, so the list keeps its layout space.
				this.owner.fileList.setVisibility(View.INVISIBLE);
				this.owner.clearButton.setEnabled(false);
			} else if (this.owner.clearResult.equals("e")) {
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.error, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.servererror, Toast.LENGTH_LONG).show();
			}
		} else if (this.owner.stage == 3) {
			if (this.owner.progressDialog.isShowing())
				this.owner.progressDialog.dismiss();
			if (this.owner.deleteMode)
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.filedeleted, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.downloaddone, Toast.LENGTH_LONG).show();
			// Clearing is disabled when no names remain in the list.
			if (this.owner.listedNames.isEmpty()) {
				this.owner.clearButton.setEnabled(false);
			}
			this.owner.deleteMode = false;
			// Relaunching with the same intent and then finishing rebuilds the screen and its
			// list.
			this.owner.startActivity(this.owner.getIntent());
			this.owner.finish();
		}
		if (this.owner.stage == 4) {
			if (this.owner.progressDialog.isShowing())
				this.owner.progressDialog.dismiss();
			// Codes "1" to "3" show error alerts; a reply containing "0-" carries the file path
			// after those two characters.
			if (this.owner.statusResult.equals("1"))
				this.owner.showAlert(this.owner.getString(R.string.onlyerror),
						this.owner.getString(R.string.codeerror2));
			if (this.owner.statusResult.equals("2"))
				this.owner.showAlert(this.owner.getString(R.string.onlyerror),
						this.owner.getString(R.string.codeerror));
			if (this.owner.statusResult.equals("3"))
				this.owner.showAlert(this.owner.getString(R.string.onlyerror),
						this.owner.getString(R.string.servererror));
			// Example: "0-a/b/f.zip" sets codePath to "a/b/f.zip" and fileName to "f.zip".
			if (this.owner.statusResult.contains("0-")) {
				// Marks this as a code download, so DownloadClickListener builds the URL from
				// codePath.
				this.owner.isCodeDownload = true;
				this.owner.codePath = this.owner.statusResult
						.substring(2);
				Uri uri = Uri.parse(this.owner.codePath);
				this.owner.fileName = uri.getLastPathSegment();
				this.owner.confirmDownload();
			}
		}
	}
}

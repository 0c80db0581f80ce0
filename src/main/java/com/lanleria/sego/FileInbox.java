/*
 * Manages the user's file inbox on the server: it lists files, downloads one, deletes one or all,
 * and opens downloaded files. Every server call shares one pattern: a method stores a URL, shows
 * progressDialog, sets stage and starts a Thread on this run(). run picks the request by stage (0
 * list, 1 streamed download, 2 clear, 3 delete, 4 status) and keeps the reply in a field. It then
 * posts FileInboxUpdateRunnable to the UI thread and always sends message 0 to FileInboxHandler.
 * Large files go through the system DownloadManager instead, with two broadcast receivers
 * registered. The user name, device type and codeKey read in onCreate appear in every request URL.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.ByteArrayBuffer;

public class FileInbox extends Activity implements Runnable {

	SharedPreferences preferences;
	String userName, fileName;
	/**
	 * Names shown in the list; context-menu positions index into this array, which stays empty
	 * until a listing arrives.
	 */
	String[] fileNames = {};
	Button refreshButton, getFileButton, clearButton, openFolderButton;
	/**
	 * Encoded name of the file handed to DownloadManager; confirmDownload compares against it to
	 * block a second request for that file.
	 */
	String activeCode = "";
	String readUrl, listResponse;
	ListView fileList;
	File segoDir, externalDir, destFile;
	String externalPath, segoPath, encodedName, statusUrl, statusResult,
			deleteUrl, deleteResponse, selectedPath, extension, message,
			devicePath, deviceType, enteredCode;
	/**
	 * stage tells run() which request to perform and must be set before worker.start().
	 */
	int stage, selectedPosition, retryCount, contentLength;
	Thread worker;
	ProgressDialog progressDialog,downloadDialog;
	AlertDialog.Builder dialogBuilder;
	File downloadFile;
	String clearUrl, clearResult;
	/**
	 * 5 * 1024 * 1024 = 5242880 bytes.
	 */
	public static int bigFileThreshold = 5 * 1024 * 1024;
	URL fileUrl;
	URLConnection connection;
	/**
	 * Bytes buffered so far by the stage 1 loop; written on the worker thread and read by
	 * updateProgress on the UI thread.
	 */
	int bytesRead = 0;
	Boolean downloadActive = false;
	Boolean downloadSucceeded = false;
	String codePath;
	Boolean bigDownloading = false, isTablet = false,
			downloadStopped = false, isCodeDownload = false,
			deleteMode = false;
	ArrayList listedNames = new ArrayList();
	long downloadId;
	EditText codeInput;
	/**
	 * Checked once per byte by the stage 1 loop; once set, the loop stops and the file write is
	 * skipped.
	 */
	AtomicBoolean cancelled = new AtomicBoolean(false);
	DownloadManager downloadManager;
	BroadcastReceiver completeReceiver = new FileInboxCompleteReceiver(this),
			notificationReceiver = new FileInboxNotificationReceiver(this);
	ServerClient helper = new ServerClient();
	String baseUrl = helper.baseUrl;
	/**
	 * Set in onCreate from the first character of the user name and sent as c= with every request.
	 */
	int codeKey;
	private Handler handler =  new FileInboxHandler(this);
	/**
	 * Drives repeated updateProgress calls while downloadActive holds.
	 */
	FileInboxRefreshHandler progressUpdater =  new FileInboxRefreshHandler(this);

	// Updates the big download progress dialog while the download is active
	static void updateProgress(FileInbox inbox) {
		// Each call shows bytesRead and schedules the next refresh; once downloadActive is false
		// the chain stops.
		if (inbox.downloadActive) {
			inbox.downloadDialog.setProgress(inbox.bytesRead);
			inbox.progressUpdater.scheduleRefresh();
		}
	}

	private void postResultToUi() {
		runOnUiThread(new FileInboxUpdateRunnable(this));
	}

	/**
	 * Asks the user whether download confirm
	 */
	public final void confirmDownload() {
		// The encoded name serves both as the local file name and as the activeCode comparison
		// value.
		encodedName = Uri.encode(fileName);

		// Check whether the file to be downloaded has already. If yes get
		// confirm
		destFile = new File(segoPath + "/" + encodedName);

		// Create the AlertDialog to ask download confirm
		dialogBuilder = new AlertDialog.Builder(this);

		// There are three outcomes. A different file asks for confirmation, with overwrite wording
		// if it already exists in Sego. The same file while bigDownloading only asks the user to
		// wait. The same file otherwise shows nothing.
		if (!activeCode.equals(encodedName)) {
			if (destFile.exists()) {
				message = getString(R.string.fileexists);
				dialogBuilder.setTitle(message);
				message = getString(R.string.overwrite) + " (" + fileName + ")";
				dialogBuilder.setMessage(message);
				message = getString(R.string.yes);
			} else {
				message = getString(R.string.areyousure);
				dialogBuilder.setTitle(message);
				message = getString(R.string.askdownloadfile) + " " + fileName;
				dialogBuilder.setMessage(message);
				message = getString(R.string.yes);
			}

			dialogBuilder.setIcon(R.drawable.dialog_icon);
			dialogBuilder.setPositiveButton(message,
					new DownloadClickListener(this));

			message = getString(R.string.no);
			dialogBuilder.setNegativeButton(message, new DownloadNoListener(
					this));

			dialogBuilder.show();
		} else if (bigDownloading) {
			message = getString(R.string.pleasewait);
			dialogBuilder.setTitle(message);
			message = getString(R.string.waitforbigfile) + " (" + fileName
					+ ")";
			dialogBuilder.setMessage(message);
			message = getString(R.string.okey);
			dialogBuilder.setIcon(R.drawable.dialog_icon);
			dialogBuilder.setPositiveButton(message,
					new FileInboxDismissListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * Asks the user whether delete confirm
	 */
	public final void confirmDelete(String item) {
		// deleteMode is set by the context menu, so those deletes ask first; otherwise the item
		// goes straight to deleteFromServer.
		if (deleteMode) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.areyousure);
			dialogBuilder.setIcon(R.drawable.dialog_icon);
			String message = getString(R.string.askfordelete);
			dialogBuilder.setMessage(message);
			message = getString(R.string.no);
			dialogBuilder.setNegativeButton(message, new InboxDeleteCancelListener(
					this));
			message = getString(R.string.yes);
			dialogBuilder.setPositiveButton(message,
					new FileInboxDeleteOneListener(this, item));
			dialogBuilder.show();
		} else
			deleteFromServer(item);
	}

	/**
	 * Shows simple alert dialog
	 * 
	 * @param title
	 * @param message
	 */
	public final void showAlert(String title, String message) {
		// Alert dialog Creation
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPositiveButton("OK", new InboxAlertOkListener(this));

		// Visualize the dialog
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Starts the big file download
	 */
	public final void startBigDownload() {
		// Both receivers are registered on every call; the request is queued right after the
		// notice dialog is shown, without waiting for OK.
		downloadStopped = false;
		registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(notificationReceiver, new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED));

		message = getString(R.string.startdm);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setIcon(R.drawable.dialog_icon)
				.setPositiveButton("OK", new DownloadManagerNoticeListener(this));
		builder.create().show();

		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// fileUrl must already be set; its text becomes the download URI, and the file is saved
		// into segoDir under fileName.
		Uri Download_Uri = Uri.parse(fileUrl.toString());
		DownloadManager.Request request = new DownloadManager.Request(
				Download_Uri);

		// Restrict the types of networks over which this download may proceed.
		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				// Set whether this download may proceed over a roaming
				// connection.
				.setAllowedOverRoaming(false)
				// Set the title of this download, to be displayed in
				// notifications
				.setTitle("Sego")
				.setDescription(getString(R.string.downbigfile))
				// Save the downloaded file into the public Sego directory
				.setDestinationUri(Uri.fromFile(new File(segoDir, fileName)));

		// bigDownloading and activeCode are set before enqueue so confirmDownload blocks this file
		// while it is queued.
		bigDownloading = true;
		activeCode = encodedName;

		// The returned id identifies this download to DownloadManager.
		downloadId = downloadManager.enqueue(request);
	}

	/**
	 * Generates the dfp url for the given item and launches the worker thread
	 * which requests it.
	 */
	public final void deleteFromServer(String item) {

		// Generate the url for the given item.
		deleteUrl = this.helper.baseUrl + "dfp.php?" + "u=" + userName
				+ "&f=" + item + "&c=" + String.valueOf(codeKey);

		// item arrives already encoded, as onContextItemSelected passes it; for user xy deleting
		// a.txt the URL ends dfp.php?u=xy&f=a.txt&c=2221440, plus &t=1 on tablets.
		if (isTablet)
			deleteUrl += "&t=1";

		message = getString(R.string.pleasewait);
		progressDialog = ProgressDialog.show(FileInbox.this, "",
				message.subSequence(0, message.length() - 1), true, false);
		// Stage 3 makes run() fetch deleteUrl and store the reply in deleteResponse.
		stage = 3;
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * Confirms the big file download intent by showing alert dialog. If the
	 * user select yes then stop the download, else do nothing.
	 */
	public final void confirmStop() {
		// Alert dialog Creation
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				FileInbox.this);
		alertDialog.setTitle("Stop");
		alertDialog.setIcon(R.drawable.dialog_icon);
		alertDialog.setMessage(getString(R.string.stopdownload));

		String message = getString(R.string.no);
		alertDialog.setNegativeButton(message, new StopCancelListener(this));

		message = getString(R.string.yes);
		alertDialog.setPositiveButton(message, new StopConfirmListener(this));
		alertDialog.show();
	}

	// Opens the file picked in the file chooser with a matching app
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// selectedPath is reset first, so a chooser that returns no data does nothing.
		selectedPath = null;
		if (data != null && data.getStringExtra("fileSelected") != null) {
			selectedPath = data.getStringExtra("fileSelected");
		}
		if (selectedPath != null && !selectedPath.equals("")) {
			File selectedFolder = new File(selectedPath);
			Intent newIntent = new Intent();

			newIntent.setAction(android.content.Intent.ACTION_VIEW);
			String afile = selectedFolder.getAbsolutePath();
			// The text after the last dot picks the MIME type: /sdcard/Sego/a.pdf gives pdf, while
			// a path without a dot passes the whole path as the extension.
			String[] fileName = afile.split("\\.");
			afile = fileName[fileName.length - 1];

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String type = null;

			String extension = afile;
			if (extension != null) {
				type = mime.getMimeTypeFromExtension(extension);
			}

			newIntent.setDataAndType(Uri.fromFile(selectedFolder), type);

			// The extension is computed again for the error message; with no dot lastIndexOf is -1
			// and the whole path is used.
			this.extension = selectedPath.substring(
					selectedPath.lastIndexOf(".") + 1, selectedPath.length());
			message = this.extension + " - " + getString(R.string.filetypeerror);

			// startActivity throws when no app handles the intent; the alert then names the
			// extension.
			try {
				startActivity(newIntent);
			} catch (Exception e) {
				showAlert(getString(R.string.openfolder), message);
			}
		}
	}

	@Override
	// Handles the long click events on list items and determines what to do
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// info.position indexes fileNames, so the list rows must follow that array's order.
		fileName = fileNames[info.position];

		encodedName = Uri.encode(fileName);
		// deleteMode true makes confirmDelete ask before deleting; run() resets it in stage 1.
		deleteMode = true;
		confirmDelete(encodedName);
		return true;
	}

	// Method to create and handle the screen when it's created (called at first
	// time)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileinbox);
		refreshButton = (Button) findViewById(R.id.btnRefreshFiles);
		clearButton = (Button) findViewById(R.id.btnClearFiles);
		openFolderButton = (Button) findViewById(R.id.btnOpenFolder);
		getFileButton = (Button) findViewById(R.id.btnGetFile);
		ListView fileList = (ListView) findViewById(R.id.mylist);
		codeInput = (EditText) findViewById(R.id.etDownloadCode);

		registerForContextMenu(fileList);
		preferences = getSharedPreferences("SegoSettings", 0);
		userName = preferences.getString("userName", "");
		userName = userName.toLowerCase();
		codeInput.clearFocus();

		deviceType = preferences.getString("deviceType", "");

		// Check its device type to add the downloads to appropriate folder
		if (deviceType.equals("1")) {
			isTablet = true;
			devicePath = "/3/";
		} else if (deviceType.equals("")) {
			if (this.helper.isTablet(getApplicationContext())) {
				isTablet = true;
				devicePath = "/3/";
			} else
				devicePath = "/1/";
		} else
			devicePath = "/1/";

		// Multiply the first character of the username with 18512 to build
		// the code sent with the server requests
		codeKey = userName.charAt(0);
		codeKey *= 18512;
		externalDir = Environment.getExternalStorageDirectory();
		externalPath = externalDir.getAbsolutePath();
		segoPath = externalPath + "/Sego";
		segoDir = new File(segoPath);
		// mkdirs makes sure the Sego folder exists before downloads are saved into it.
		segoDir.mkdirs();

		clearUrl = this.helper.baseUrl + "cf.php?" + "u=" + userName + "&c="
				+ String.valueOf(codeKey);
		if (isTablet)
			clearUrl += "&t=1";

		// The readUrl to read files and that will launch the worker thread
		readUrl = this.helper.baseUrl + "fl.php?" + "u=" + userName + "&c="
				+ String.valueOf(codeKey);
		if (isTablet)
			readUrl += "&t=1";

		message = getString(R.string.reading);
		progressDialog = ProgressDialog.show(FileInbox.this, "",
				message.subSequence(0, message.length() - 1), true, false);
		// Stage 0 makes run() fetch the file list from readUrl at once; the button listeners are
		// attached after the thread starts.
		stage = 0;
		worker = new Thread(this);
		worker.start();

		refreshButton.setOnClickListener(new FileInboxRestartListener(this));
		getFileButton.setOnClickListener(new ActivationCodeListener(this));
		clearButton.setOnClickListener(new DeleteFileClickListener(this));
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		openFolderButton.setOnClickListener(new FolderPickListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the inbox list gets this menu, titled with the file name and holding one Delete
		// item.
		if (v.getId() == R.id.mylist) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(fileNames[info.position]);
			menu.add(0, 1, 1, getString(R.string.delete));
		}
	}

	// Runs the server request or download selected by stage on the worker
	// thread
	public void run() {

		InputStream is = null;

		try {
			// Each case stores its reply in its own field before posting to the UI; an unknown
			// stage does nothing, though finally still messages the handler.
			switch (stage) {
			case 0:
				listResponse = this.helper.fetch(readUrl);
				postResultToUi();
				break;
			case 1:
				deleteMode = false;
				// Read bytes to the Buffer until there is nothing more to read(-1).
				try {
					is = connection.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(
							is);
					FileOutputStream fos = new FileOutputStream(downloadFile);

					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					int current = 0;
					// The stream is read one byte at a time into a buffer that starts at 1024
					// bytes and grows, so the whole file is in memory before the single write.
					while ((current = bis.read()) != -1) {

						if (cancelled.get()) {
							downloadActive = false;
							downloadSucceeded = false;
							break;
						}

						baf.append((byte) current);

						bytesRead = baf.length();
					}

					// On cancel the file opened above is closed with nothing written to it.
					if (!cancelled.get()) {
						fos.write(baf.toByteArray());
						downloadSucceeded = true;
					}

					fos.close();
					baf.clear();
					bis.close();
					is.close();

				} catch (IOException e) {
					// I/O errors become a toast; the result runnable still runs, with
					// downloadSucceeded left unchanged.
					runOnUiThread(new ToastRunnable(getApplicationContext(), e.toString()));
				}

				postResultToUi();
				break;
			case 2:
				// Post the request to the clearUrl
				clearResult = this.helper.fetch(clearUrl);
				postResultToUi();
				break;
			case 3:
				// Post the request to the deleteUrl
				deleteResponse = this.helper.fetch(deleteUrl);
				postResultToUi();
				break;
			case 4:
				// Post the request to the statusUrl
				statusResult = this.helper.fetch(statusUrl);
				postResultToUi();
				break;
			}

		} catch (Exception e) {
			// Show the error message by using toast
			runOnUiThread(new ToastRunnable(getApplicationContext(), e.getMessage()));
			// Any other exception shows its message in a toast and skips postResultToUi; finally
			// still sends message 0.
			return;
		} finally {
			handler.sendEmptyMessage(0);
		}
	}
}

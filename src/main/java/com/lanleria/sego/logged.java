/*
 * Runs the signed-in main screen: the user picks images, a file or text, confirms a destination,
 * and the work is handed to a background thread whose branch in run() is chosen by uploadStage (1
 * sends short text as a GET, 3 fetches a status URL before a file upload, 2 posts the file whole
 * or in chunks as multipart). The UI methods and the worker share plain mutable fields such as
 * filePath, fileName, uploadType, totalSize and the flags, so these must be set before a thread
 * starts, and resetForm and resetAll clear them afterwards. Results return to the UI thread
 * through LoggedResultRunnable. While an upload runs, updateProgress estimates the bytes sent from
 * the device traffic counter and reschedules itself through RefreshHandler.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("deprecation")
public class logged extends Activity implements Runnable{
   /**
    * Largest number of bytes read and written per step when streaming a file into a POST body;
    * run() and uploadFile() both cap their buffer at this.
    */
   public static int uploadBufferSize = 512*1024;//524288 Bytes
   /**
    * Size limit above which a file is sent as numbered chunks; chooseUploadMode compares totalSize
    * against it, and splitFile uses it as the chunk length except on narrow screens, where it uses
    * 2 MiB.
    */
   public static int chunkSize = 4*1024*1024; //4194304 Bytes
   String deviceType = "";
   
   /**
    * Only used here to read the server base URL; its static helpers (fetch, isOnline, isTablet)
    * are called on the class.
    */
   ServerClient helper = new ServerClient();
   
   //Base URL of the server
   String baseUrl = helper.baseUrl;
   
   // File Upload Definitions
   String textUrl,responseBody,text = "", encodedText,pendingUrl,pendingTag,filePath = "",fileName = "",displayName = "",statusUrl,fetchedResult,lastSavedPath = "",responseMessage, lineBreak = "\r\n";
   File selectedFile, pendingFile, tempFolder, sendFolder, tempTextFile, externalStorage;
   Uri selectedUri;
   String[] selectedFiles;
   String boundaryDashes = "--",boundary = "*****",externalRoot,tempDirPath,sendDirPath;
   /**
    * finishAfterSend is set for share intents so that a rejected file closes the activity;
    * isTextFile adds the t=1 flag to the upload URL; isChunked selects the chunk loop in run().
    */
   boolean uploadDone = false, progressActive = false, isTextFile = false, finishAfterSend = false, fromTextIntent = false,
		   cancelled = false, isChunked = false, isTablet = false, isImage = false,isMultiple = false,zipFailed = false,userRated = false;
   /**
    * uploadStage picks the branch in run(): 1 sends text, 2 uploads a file, 3 fetches statusUrl.
    * uploadType is sent as the tw parameter; this class sets 2 for text sent as a file and 4 for
    * shared files, and 4 also triggers a follow-up status fetch. lastChunkIndex is the highest
    * chunk suffix the loop sends.
    */
   int uploadStage = 0, totalSize = 0, lastChunkIndex = 0, chunkIndex, uploadType = 0, 
		   		progressBase = 0, tickCount = 0, responseCode, successCount,taskMode = 0;
   /**
    * startTraffic is the device-wide transmit counter taken when an upload starts; a value of -1
    * (the counter's unsupported result) switches updateProgress to a fixed-step estimate.
    */
   long startTraffic = 0, lastProgress = 0;
   double trafficEstimate = 0;
   HttpURLConnection connection = null;
   Thread workerThread;
   ZipFileTask splitTask;
   /**
    * These flags are set by splitFile and zipFiles, which may run off the UI thread, and are read
    * by chooseUploadMode, hence the atomic types.
    */
   AtomicBoolean splitDone = new AtomicBoolean(false), zipDone = new AtomicBoolean(false);
   /**
    * Holds this activity; updateProgress calls scheduleRefresh on it after every tick, which keeps
    * the progress loop going while progressActive is true.
    */
   private RefreshHandler progressUpdater = new RefreshHandler(this);
   ProgressDialog connectDialog, uploadDialog;
   
   // Text manipulation Definitions
   String dialogText,donateUrl,proUrl, statusText;
   SharedPreferences preferences;
   String userName, password;

   // Objects
   private ImageButton btnSendImage, btnSendFile, btnSendText, btnToPC, btnToOther, btnToEverywhere, 
   				btnFileInbox, btnTextInbox, btnSettings;
   TextView toLabel;
   private TextView sendLabel, titleText, clearLabel;
   
   /**
    * Shared by all instances; run() always sends it an empty message 0 in its finally block,
    * whatever the outcome.
    */
   private static Handler uiHandler = new EmptyHandler();
   
   /***
    * Estimates the transmitted data size from the traffic counter and displays progress
    */
   final void updateProgress() {
	   // Does nothing once progressActive is false, and because it only reschedules itself from
	   // inside this block, clearing the flag ends the refresh loop.
	   if (progressActive) {
		   if (startTraffic == -1) {
			   // With no traffic counter, assume 100 KiB more is sent each tick, e.g. 300 KiB
			   // after three ticks.
			   trafficEstimate = trafficEstimate + 100*1024;
		   } else {
			   trafficEstimate = TrafficStats.getTotalTxBytes() - startTraffic;
			   // The counter covers all transmitted bytes, headers included, so the difference is
			   // scaled to 92 percent: 1,000,000 bytes sent counts as 920,000.
			   trafficEstimate = trafficEstimate * 0.92;
		   }
		   // lastProgress only moves while the estimate is within the file size, so the bar never
		   // goes past its maximum; a larger estimate leaves the last value shown.
		   if (trafficEstimate <= totalSize) {
			   lastProgress = (long) trafficEstimate;
		   }
		   // tickCount is 0 on the call from startUploadThread, so the first tick only takes a
		   // reading and does not touch the bar.
		   if (trafficEstimate > 0 && tickCount>0) {
			   uploadDialog.setProgress((int)lastProgress);
		   }
		   // If no bytes have shown up yet, the bar creeps forward 100 KiB per tick but stays
		   // below totalSize: with 250 KiB it shows 100, then 200, then tries 300, steps back and
		   // stays at 200.
		   if (trafficEstimate == 0 && tickCount>0) {
			   progressBase = progressBase + 100*1024;
			   if (progressBase >= totalSize) {
				   progressBase = progressBase - 100*1024;
			   }
			   uploadDialog.setProgress(progressBase);
		   }
		   tickCount++;	   
		   progressUpdater.scheduleRefresh();
	   }	   
   }

   
   /**
    * Splits the file into chunks in the temp folder
    * @param file_path File to split
    * @return Index of the last chunk, 0 on error
    */
   public final int splitFile(final String file_path) { 
	   // effectiveChunk defaults to the class chunk size; the chunk count and the returned index
	   // both depend on it.
	   int length, bytesRead = 0, totalBytesRead = 0, effectiveChunk = logged.chunkSize;
	   // A display width of 320 pixels or less halves the chunk to 2 MiB, so each chunk file is
	   // smaller.
	   if (this.getWindowManager().getDefaultDisplay().getWidth() <= 320) {
		   effectiveChunk = 2 * 1024 * 1024; 
	   }
	   tempFolder.mkdirs();
	   File outputFile;
	   length = (int) new File(file_path).length(); 
	   Uri.parse(file_path).getLastPathSegment();
	   int basicChunk;
	   try{
		   //Calculate basic chunk count which are equal-sized
		   basicChunk = length / effectiveChunk;
		   int i = 0;
		   //Start reading the content.
		   FileInputStream fstrmIn = new FileInputStream(new File(file_path)); // Original File
		   FileOutputStream fstrmOut; // Output Stream
		   byte[] buffer = new byte[524288]; //Read buffer
		   for (i = 0;i<basicChunk;i++) {
			   bytesRead = 0;
			   // Chunk files are named fileName-0, fileName-1 and so on in the temp folder; run()
			   // rebuilds exactly this path to read them, so both must change together.
			   outputFile = new File(
					   tempFolder,fileName + "-" + String.valueOf(i));
			   fstrmOut = new FileOutputStream(outputFile);
			   // Fills one chunk in 512 KiB steps; a 4 MiB chunk takes eight passes.
			   while(bytesRead < effectiveChunk) {
				   bytesRead += 512*1024;
				   totalBytesRead = fstrmIn.read(buffer, 0, 512*1024);
				   fstrmOut.write(buffer,0,512*1024);
			   }
			   fstrmOut.flush();
			   fstrmOut.close();
		   }
		   //Remaining part smaller than a full chunk
		   if (length % effectiveChunk > 0) {
			   outputFile = new File(
					   tempFolder,fileName + "-" + String.valueOf(i));
			   fstrmOut = new FileOutputStream(outputFile);
			   // Each read is limited to the bytes still available and to 512 KiB, and the loop
			   // continues while the previous read returned data.
			   int chunkSize = Math.min(fstrmIn.available(), 512*1024);
			   while (totalBytesRead > 0) {
				   totalBytesRead = fstrmIn.read(buffer, 0, chunkSize);
				   fstrmOut.write(buffer, 0, chunkSize);
				   chunkSize = Math.min(fstrmIn.available(), chunkSize);
			   }
			   fstrmOut.flush();
			   fstrmOut.close();
		   } else {
			   // For an exact multiple, e.g. 8 MiB at 4 MiB, only files -0 and -1 exist, so the
			   // count of 2 is lowered to the last index, 1.
			   basicChunk--; //No remainder: the last full chunk is the last one
		   }
		   fstrmIn.close();
		   
		 } catch (Exception e) {
			 // Any failure is reported as a toast posted to the UI thread, because this may run
			 // off the UI thread, and 0 is returned.
			 dialogText = getString(R.string.error) + " (Code:01)";
			 runOnUiThread(new ToastRunnable(getApplicationContext(), dialogText));
			 basicChunk = 0;
	  }
	  // Set on success and on failure alike, so chooseUploadMode never waits on a split that has
	  // ended.
	  splitDone.set(true);
	  return basicChunk;
	}
   
   
   /**
    * Send the Text To Server for user
    */
   public final void sendText() {
	   // Stops any running progress loop before the text path starts.
	   progressActive = false;
	   // Text over 2000 characters is rejected; button 2 gives only the OK button, because
	   // showAlert adds the buy button only for 1.
	   if (text.length() > 2000) {
		   showAlert(getString(R.string.toolongtext), getString(R.string.longtext), 2);
	   } else if (text.equals("")) {
		   showAlert(getString(R.string.sendtext), getString(R.string.emptytext),0);
	   } else {
		   //Protect the HTTP
		   text = text.replaceAll("http://","SeGo1167");
		   text = text.replaceAll("ftp://","SeGo581");
		   text = text.replaceAll("https://","SeGo1976");
		   encodedText = Uri.encode(text);
		   statusText = getString(R.string.uploading);
		   // Encoded text of up to 450 characters goes in the gtp.php query string through stage
		   // 1; longer text is written to temp.txt and uploaded as a file through stage 2.
		   if (encodedText.length() <= 450) {
			   // The dialog message is the status string without its last character.
			   connectDialog = ProgressDialog.show(this, "",statusText.subSequence(0, statusText.length() -1), true,false); 
			   textUrl = baseUrl + "gtp.php?u=" + userName + "&p=" + password + "&t=" + encodedText ;
			   uploadStage = 1; //Starts the sending process
			   this.workerThread = new Thread(this);
			   workerThread.start();
		   } else {  //Send Text as a file
			   try {
				   connectDialog = ProgressDialog.show(this, "",statusText.subSequence(0, statusText.length() -1), true,false);
				   // Written to the temp folder, so deleteTempFiles removes it along with any
				   // chunks.
				   tempTextFile = new File(tempFolder, "temp.txt"); 
				   FileOutputStream fOut = new FileOutputStream(tempTextFile);
				   OutputStreamWriter osw = new OutputStreamWriter(fOut); 
				   osw.write(text);
				   osw.flush();
				   osw.close();
				   filePath = tempTextFile.getPath();
				   fileName = "temp.txt";
				   // uploadType 2 with isTextFile makes uploadFile add t=1, and totalSize is set
				   // so the byte count matches what will be posted.
				   uploadType = 2;
				   totalSize = (int) tempTextFile.length();
				   isTextFile = true;
				   uploadStage = 2;
				   this.workerThread = new Thread(this);
				   workerThread.start();
			   } catch (IOException ioe) {
				   Toast.makeText(getBaseContext(), ioe.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				   connectDialog.dismiss();
				   isTextFile = false;
			   }		    
		   } 
	   }
   }
   
   /**
    * Show a basic alert message
    * @param <String> Alert title
    * @param <String> Alert Text
    * @param <int> 0 for only confirm button,1 for confirm and buy pro button
    */
  public final void showAlert(String title, String message, int button) {
	   AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	   alertbox.setTitle(title);
	   alertbox.setMessage(message);
	   alertbox.setIcon(R.drawable.dialog_icon);
	   // OK is always present; any value of button other than 1 shows only this button.
	   alertbox.setPositiveButton("OK", new LoggedDismissListener(this));
	   if (button == 1) {
		   alertbox.setNegativeButton(getString(R.string.buypro), new LoggedBuyProListener(this));			   
	   }
	   alertbox.show();
   }
  

  /**
   * @param files to zip
   * @param zip file to be created
   * @return boolean to state accomplishment
   */
  public final boolean zipFiles(String[] _files, String zipFile) {
    // Each path is trimmed, because a comma-separated list can leave spaces, and is stored under
    // its last path segment only, so every entry sits at the top level of the archive.
    final int BUFFER = 2048;
    Boolean isOK = true;
    try {
      BufferedInputStream origin;
	  FileOutputStream dest = new FileOutputStream(zipFile);
	  ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
	                                                 dest));
	  byte data[] = new byte[BUFFER];

	  // Two inputs with the same file name make putNextEntry throw a duplicate-entry exception,
	  // which ends the loop and returns false.
	  for(int i = 0; i < _files.length; i++) {
		  String unmodifiedFilePath = _files[i].trim();
		  String relativePathSegment = unmodifiedFilePath.substring(unmodifiedFilePath.lastIndexOf("/") + 1);
		  
		  FileInputStream fi = new FileInputStream(unmodifiedFilePath);
		  origin = new BufferedInputStream(fi, BUFFER);

		  ZipEntry entry = new ZipEntry(relativePathSegment);
		  out.putNextEntry(entry);
		  int count;

		  while ((count = origin.read(data, 0, BUFFER)) != -1) {
		      out.write(data, 0, count);
		  }
		 
		  origin.close();
	  }
	  out.close();
	  
	  // zipDone becomes true only after the archive is fully closed; on any exception it stays
	  // false and the method returns false.
	  zipDone.set(true);
	} catch(Exception e) {
		isOK = false;
	}
	return isOK;
  }

  /**************************************************************************/
  // Start of Datatransfer Functions
  
  /**
   * Show options for sending process
   */
public final void confirmSend() {
	   // Without a connection only an alert is shown and nothing else changes.
	   if (ServerClient.isOnline(this)) {
		   AlertDialog.Builder alert = new AlertDialog.Builder(this);
		   alert.setIcon(R.drawable.dialog_icon);
		   // With no file, text or saved selection the dialog only explains what to do; otherwise
		   // Yes passes to LoggedTargetListener.
		   if (filePath.equals("") && text.equals("") && lastSavedPath.equals("")) {
			   statusText = getString(R.string.sendwhattitle);
			   alert.setTitle(statusText);
			   statusText = getString(R.string.sendwhattext);
			   alert.setMessage(statusText);
			   statusText = getString(R.string.okey);
			   alert.setPositiveButton(statusText, new LoggedNoopListener(this));
		   } else {
		   	statusText = getString(R.string.send);
			alert.setTitle(statusText);
			statusText = getString(R.string.askuploadfile);
			if (isMultiple) {
				if (isImage) {
					dialogText = getString(R.string.images); 
				} else {
					dialogText = getString(R.string.files);
				}
			} else {
				// For a single file this uses displayName, the name before URI encoding, so the
				// user sees it as it appears on the device.
				dialogText = displayName;
			}
			statusText = getString(R.string.askuploadfile) + " " + dialogText;
			alert.setMessage(statusText);
			statusText = getString(R.string.yes);
			alert.setPositiveButton(statusText, new LoggedTargetListener(this));
			statusText = getString(R.string.no);
			alert.setNegativeButton(statusText, new LoggedCancelListener(this));
	   	  }
	   alert.show();
	   } else {
		   showAlert(getString(R.string.app_name),getString(R.string.nointernet),0);
	   }

	}

	/**
	 * Clear the loaded files
	 */
	public final void clearSavedPath() {
		// Clearing the stored value means a later image result finds no saved selection; commit
		// writes it before the form is reset.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lastFilePath", "");
		editor.commit();
		resetForm();
	}

	/**
	 * Prepare things before upload
	 */
	public final void prepareUpload() {
		cancelled = false;
		selectedFile = new File(filePath);
		// Files over 10 MiB are refused: 15,728,640 bytes shows as 15.00 MB. A shared file only
		// gets a toast and the activity closes; otherwise the alert offers the buy button.
		totalSize = (int) selectedFile.length();
		if (totalSize > 10*1024*1024) {
			double sizeInMb = (double)totalSize / (double)(1024*1024);
			statusText = getString(R.string.thisfilesize) + " " + String.format("%.2f",sizeInMb) + " MB. ";
			statusText = statusText + getString(R.string.longfile);
			if (finishAfterSend == true) {
				Toast.makeText(getBaseContext(), statusText, Toast.LENGTH_LONG).show();
				finish();
				// Return at once after finish so no connect dialog or thread starts for a closing
				// activity.
				return;
			}
			showAlert(getString(R.string.app_name),statusText,1);
		} else {
			statusText = getString(R.string.connecting);
			connectDialog = ProgressDialog.show(this, "",statusText.subSequence(0, statusText.length() -1), true,false); 
			// Stage 3 fetches afn.php for this user on the worker thread, and the tablet flag adds
			// t=1.
			statusUrl = baseUrl + "afn.php?u=" + userName;
			if (isTablet) {
				statusUrl = statusUrl + "&t=1";
			}
			uploadStage = 3;
			this.workerThread = new Thread(this);
			workerThread.start();
		}	
	}

	/**
	 * Resets things after upload
	 */
	public final void resetForm() {
		// Clears only the labels and the current selection; flags such as isImage, isChunked and
		// isTextFile are left for resetAll.
		sendLabel.setText(getString(R.string.send));
		toLabel.setText(getString(R.string.to));
		fileName = "";
		filePath = "";
		lastSavedPath = "";
		text = "";
		uploadType = 0;
		isMultiple = false;
		clearLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Increase and save the success counter and ask for a rating
	 * every fifth time
	 */
	public final void recordSuccess() {
		// The counter is saved at once, so it survives restarts because onCreate reads it back.
		successCount++;
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putInt("successNumber", successCount);
	    editor.commit();
		
	    // Asks at every fifth success (5, 10, 15) and puts the current count in place of
	    // FILE_NUMBER in the message.
	    if (successCount % 5 == 0) {		    
		    statusText = getString(R.string.ratealert);
		    statusText = statusText.replace("FILE_NUMBER", String.valueOf(successCount));
		    AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle(getString(R.string.app_name));
		    adb.setMessage(statusText);
		    adb.setIcon(R.drawable.dialog_icon);
		    // The editor is passed on so the rate listener can write through it.
		    adb.setPositiveButton(getString(R.string.rate), new LoggedRateListener(this, editor));
		    adb.setNegativeButton( getString(R.string.notnow), new LoggedNoopDialogListener(this));
		    adb.show();
		  }
	 }

	/**
	 * Restore default attributes
	 */
public final void resetAll() {
		// Returns every transfer field to its start value, closes any open dialog and empties the
		// temp folder; successCount, userRated, isTablet and the login data are left as they are.
		splitTask = null;
		textUrl = "";responseBody = "";text = "";encodedText = "";pendingUrl = "";
		pendingTag = "";filePath = "";fileName = "";displayName = "";
		statusUrl = "";fetchedResult = "";lastSavedPath = "";responseMessage = "";
		selectedFiles = null;
		uploadDone = false;
		progressActive = false; isTextFile = false; finishAfterSend = false;
		fromTextIntent = false; cancelled = false; isChunked = false; 
		isImage = false; isMultiple = false; zipFailed = false;
		splitDone.set(false); zipDone.set(false);
		uploadStage = 0; totalSize = 0; lastChunkIndex = 0; chunkIndex = 0; uploadType = 0; 
		progressBase = 0; tickCount = 0; responseCode = 0; taskMode = 0;
   		startTraffic = 0; lastProgress = 0; trafficEstimate = 0;
   		selectedFile = null;
   		pendingFile = null;
		if (connectDialog != null && connectDialog.isShowing()) { connectDialog.dismiss();}
		if (uploadDialog != null && uploadDialog.isShowing())	{ uploadDialog.dismiss();}
		//Delete files at temp folder
		resetForm();
		deleteTempFiles();
	}		
		
		/***
	     * Choose upload mode according to size and check if it's ready
	     */
		public final void chooseUploadMode() {
			//Check the task mode
			if (taskMode==2 && zipDone.get() && totalSize > chunkSize) {
				taskMode = 1;
				splitTask = (ZipFileTask) new ZipFileTask(this).execute();
			} else if (totalSize > chunkSize && !splitDone.get()) {
				//Chunk not ready
			} else {
				//Uploading Starts
				startUploadThread();
			}
		}
		
		//Start the upload thread
		public final void startUploadThread() {
			// The traffic baseline is taken just before the upload starts, so updateProgress
			// counts only bytes sent from here on.
			startTraffic = TrafficStats.getTotalTxBytes();
			statusText = getString(R.string.uploading);
			// connectDialog must have been shown by prepareUpload or sendText before this point;
			// an older upload dialog is closed so only one is visible.
			if (connectDialog.isShowing()) { connectDialog.dismiss();}
			if (uploadDialog != null && uploadDialog.isShowing()) {uploadDialog.dismiss();}
			//Show the dialog & Start the upload process
			tickCount = 0;
			//Set traffic estimate to 0. It'll be increased in time
			trafficEstimate = 0;
			progressBase = 0;
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setMessage(statusText);
			uploadDialog.setCancelable(false);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
            //Set the maximum and current to check if all data is transferred
			uploadDialog.setMax(totalSize);
			uploadDialog.setProgress(0);
			// Stop hands control to LoggedDisconnectListener; the dialog itself can't be
			// cancelled.
			uploadDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Stop", new LoggedDisconnectListener(this));
			uploadDialog.show();
			//Progress bar started
			lastProgress = 0;
			progressActive = true;
			// The first call runs with tickCount 0, so it only takes a reading and starts the
			// refresh loop.
			updateProgress();
			uploadStage = 2;
			this.workerThread = new Thread(this);
			workerThread.start();
		}
   
	  /**
	   * Wipe temporary files to free up space
	   */
	  public final void deleteTempFiles() {
		  try{
				// listFiles returns null when the folder is missing or unreadable; the resulting
				// exception is caught and shown as a short toast.
				File[] files = tempFolder.listFiles();
			    for(File file: files) {
			        file.delete();
			    }
		  	} catch (Exception e) {
		  		Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		  	}
	  }
	
	  /**************************************************************************/
	  // Start of main functions and buttons
	  
	  /**
	   * Buy Pro Version
	   */
	public final void openProVersion() {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Tries the store link first; if no app handles it, startActivity throws and the server's
		// buypro.php page is opened instead.
		try {
			  proUrl = "samsungapps://ProductDetail/com.lanleria.segopro";
			  intent.setData(Uri.parse(proUrl));
			  startActivity(intent);
		} catch (Exception e) {
		  proUrl = baseUrl + "buypro.php";
		  intent.setData(Uri.parse(proUrl));
		  startActivity(intent);
		}
	}

	/**
	 * Results from the intents
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) { //Bring In multiple Images
			
		    // The saved value has its first and last characters removed, e.g. "xA,Bx" becomes
		    // "A,B"; a comma marks a multi-image selection, kept in selectedFiles.
		    lastSavedPath = preferences.getString("lastFilePath", "");
	    	if (!lastSavedPath.equals("")) {
		    	lastSavedPath = lastSavedPath.substring(1, lastSavedPath.length() - 1 );
		    	isImage = true;
		    	if (lastSavedPath.contains(",")) {
		    		isMultiple = true;
		    		selectedFiles = lastSavedPath.split(",");
		    	} else {
		    		isMultiple = false;
		    		filePath = lastSavedPath;
		    		selectedUri = Uri.parse(filePath);
		    		fileName = selectedUri.getLastPathSegment();
		    	}
	    	}	        	        	        	
		    
		} else if (requestCode == 101) { //Bring In one file
			// The file picker returns its path in the fileSelected extra; with no result data the
			// filePath from before is kept and checked below.
			if (data != null) { 
				if (data.getStringExtra("fileSelected") != null) {
			     	filePath = data.getStringExtra("fileSelected");
		    	} else {
			     	resetForm();
		    	}
		  	} 
			
		    if (!filePath.equals("")) {
		    	selectedUri = Uri.parse(filePath);
		    	fileName = selectedUri.getLastPathSegment();
		    	isImage = false;
		    } else {
		    	resetForm();
		    }
		}
		
	    // Either a single path or a saved multi-selection counts as a selection and updates the
	    // labels.
	    if (!filePath.equals("") || !lastSavedPath.equals("")) {
		    //Show the selected file
		    dialogText = getString(R.string.send) + " : "; 
		    if (isMultiple) {
		    	if (isImage) {
		    		dialogText = dialogText + getString(R.string.images);
		    		displayName = getString(R.string.images);
		    	} else {
		    		dialogText = dialogText + getString(R.string.files);
		    		displayName = getString(R.string.files);
		    	}  	
		    } else {
		    	dialogText = dialogText + fileName;
		    	displayName = fileName;
		    	// fileName is URI-encoded only after displayName keeps the readable form, so
		    	// request URLs carry the encoded name.
		    	fileName = Uri.encode(fileName);
		    }
		    sendLabel.setText(dialogText);
		    dialogText = getString(R.string.to) + " : " + getString(R.string.selectDest);
		    toLabel.setText(dialogText);
		    // Change Clear Button
		    clearLabel.setVisibility(View.VISIBLE);
		} else {
			resetForm();
		}
	}  

	/**
	 * Start up method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		/* Bind application objects with respective elements in
		* defined layout in activity_main
		*/
		btnSendImage = (ImageButton) findViewById(R.id.btnSendImage);
		btnSendFile = (ImageButton) findViewById(R.id.btnSendFile);
		btnSendText = (ImageButton) findViewById(R.id.btnSendText);
		btnToPC = (ImageButton) findViewById(R.id.btnToPC);
		btnToOther = (ImageButton) findViewById(R.id.btnToOther);
		btnToEverywhere = (ImageButton) findViewById(R.id.btnToEverywhere);
		btnFileInbox = (ImageButton) findViewById(R.id.btnFileInbox);
		btnTextInbox = (ImageButton) findViewById(R.id.btnTextInbox);
		btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		
		titleText = (TextView) findViewById(R.id.txt1);
		sendLabel = (TextView) findViewById(R.id.tvsend);
		toLabel = (TextView) findViewById(R.id.tvto);
		clearLabel = (TextView) findViewById(R.id.tvClear);
		
		final Button btnBuy = (Button) findViewById(R.id.btnBuy);
		
		preferences = getSharedPreferences("SegoSettings", 0);
	    // The user name is lowercased before it is used in the title and in every request URL.
	    userName = preferences.getString("userName","");
	    userName = userName.toLowerCase();
	    password = preferences.getString("pass","");
	    deviceType = preferences.getString("deviceType","");
	    successCount = preferences.getInt("successNumber", 0);
	    
	    setTitle(getString(R.string.app_name) + " - " + userName);
	    
	    //Check the screen size
	    final int screenSize = this.getResources().getInteger(R.integer.screen_no);
	    // A saved deviceType of "1" forces tablet mode; an empty value lets ServerClient.isTablet
	    // decide. screen_no then picks the matching button image.
	    if (deviceType.equals("1") || (deviceType.equals("") && ServerClient.isTablet(getApplicationContext()))) {
	    	isTablet = true;
		    switch (screenSize) {
		    case 1:
		    	btnToOther.setImageResource(R.drawable.button_to_phone);
		    break;
		    case 2:
		    	btnToOther.setImageResource(R.drawable.button_to_phone_160);
		    break;
		    }
	    }
	    
	    //Set up Temporary folders
	    externalStorage = Environment.getExternalStorageDirectory();
	    externalRoot = externalStorage.getAbsolutePath();
	    sendDirPath = externalRoot + "/Sego";
	    sendFolder = new File(sendDirPath);
	    sendFolder.mkdirs();
	    tempDirPath = sendDirPath + "/Temp";
	    tempFolder = new File(tempDirPath);
		tempFolder.mkdirs();
	    
	    //Check for intent
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    String action = intent.getAction();
	    
	    // A share intent starts a send at once: a file stream goes to prepareUpload with
	    // uploadType 4, and shared text goes to sendText.
	    if (Intent.ACTION_SEND.equals(action)) { 
		    if (extras.containsKey(Intent.EXTRA_STREAM)) { 
		    	Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM); 
		    	filePath = uri.getPath();
		    	fileName = uri.getLastPathSegment();
		    	// Media content paths are looked up through the MediaStore DATA column to get a
		    	// real file path and name.
		    	if (filePath.contains("external/images/") || filePath.contains("external/video/")
		    			|| filePath.contains("external/music/")) {
		    		//Resolve the media content path to a file path
		    		String [] proj={MediaStore.Images.Media.DATA};
		    		Cursor cursor = managedQuery(uri, proj, null,null, null);
		    		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    		cursor.moveToFirst();
		    		filePath = cursor.getString(column_index);
		    		selectedUri = Uri.parse(filePath);
		    		fileName = selectedUri.getLastPathSegment();
		    	}
		    	// Uri.encode returns null for null input, so a stream with no last segment skips
		    	// the upload.
		    	fileName = Uri.encode(fileName); 
		    	if (fileName != null) {
		    		// Without saved credentials the share cannot be sent, so the activity shows a
		    		// toast and closes.
		    		if (!userName.equals("") && !password.equals("")) {
		    			uploadType = 4;
	    				finishAfterSend = true;
	    				prepareUpload();
			    	} else {
			    		Toast.makeText(getBaseContext(), R.string.errorlogin, Toast.LENGTH_LONG).show();
			    		finish(); //Quit Activity
			    	}
		    	}
		    }
		    if (extras.containsKey(Intent.EXTRA_TEXT)) { 
		    	if (!userName.equals("") && !password.equals("")) {
		    		text = intent.getStringExtra(Intent.EXTRA_TEXT);
		    		fromTextIntent = true;
		    		sendText(); //Upload the text directly
		    	} else {
		    		Toast.makeText(getBaseContext(), R.string.errorlogin, Toast.LENGTH_LONG).show();
		    		finish(); //Quit Activity
		    	}		    	
		    }
	    } //End of Intent Check

	    // Show the advertisement banner
	    LinearLayout layout = (LinearLayout)findViewById(R.id.reklam);
	    AdView mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    layout.addView(mAdView);
	    mAdView.loadAd(new AdRequest());
		
		//Set listeners to be active
	    btnSendImage.setOnClickListener(new LoggedImageButtonListener(this));  
	    
	    btnSendFile.setOnClickListener(new LoggedFileButtonListener(this));  
	    
	    btnSendText.setOnClickListener(new LoggedTextButtonListener(this));
	    
	    btnToPC.setOnClickListener(new LoggedPcButtonListener(this)); 
	    
	    btnToOther.setOnClickListener(new LoggedOtherButtonListener(this));  
	    
	    btnToEverywhere.setOnClickListener(new LoggedEverywhereButtonListener(this));  

	    btnFileInbox.setOnClickListener(new LoggedFileInboxListener(this));

	    btnTextInbox.setOnClickListener(new LoggedTextInboxListener(this));
	
		btnSettings.setOnClickListener(new LoggedSettingsListener(this));
	    
	    btnBuy.setOnClickListener(new LoggedBuyListener(this));
	    
	    clearLabel.setOnClickListener(new LoggedClearListener(this));
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The item ids 0 to 3 here match the cases in onOptionsItemSelected.
    	menu.add(0, 0, 0, R.string.menuabout);
    	menu.add(0, 1, 1, R.string.menuexit);
    	menu.add(0, 2, 2, R.string.menudonate);
    	menu.add(0, 3, 3, R.string.menulogout);
    	return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back moves the task to the background instead of finishing, so the activity and any
    	// transfer in progress stay alive.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		logged.this.moveTaskToBack(true);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);   
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 0:
      	    startActivity(new Intent(logged.this, About.class));
      	    break;
    	case 1:
    	    // Ends the whole process, not only this activity.
    	    System.exit(0);
    	    break;
    	case 2:
    		donateUrl = baseUrl + "donate.php";
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(donateUrl));
			startActivity(intent);
			break;
    	case 3:
	    	// Logout clears the stored name, password and email, then opens PCtoPDAActivity and
	    	// closes this screen.
	    	SharedPreferences.Editor editor = preferences.edit();
	        editor.putString("userName", "");
	        editor.putString("pass", "");
	        editor.putString("email","");
	        editor.commit();
	        startActivity(new Intent(logged.this, PCtoPDAActivity.class));
	        finish();
    	}
    	return true;
    }

    //Send the request to server in another Thread
    @Override
    public void run() {
    	String resultText,errorMessage = null;
    	int bytesRead, bytesAvailable, maxBufferSize, bufferSize, exitStatus = 0;
    	try{
    	// The stage is read once on the worker thread, so the UI must set it and the related
    	// fields before starting the thread.
    	switch (uploadStage) {
    	case 1:
    		responseBody = ServerClient.fetch(textUrl);
    		postResultToUi();
    		break;
    		
    	case 2:
    		if (!isChunked) {
    			uploadFile();
    		} else {
    	    	maxBufferSize = uploadBufferSize;
    	    	uploadDone = false;
    	    	chunkIndex = 0;
    	    	//Upload every chunk, going on after a failed one
    	    	while (chunkIndex <= lastChunkIndex) {
	    	    	try {
	    	    		String split_file_path = tempDirPath + "/" + fileName + "-" + String.valueOf(chunkIndex);
	    	    		String chunkFileName = fileName + "-" + String.valueOf(chunkIndex);
	    	    		// Each request names its chunk in fn and sends the last index in bf.
	    	    		String split_url = baseUrl + "gfp.php?u=" + userName + "&p=" + password 
	    	    				+ "&fn=" + chunkFileName + "&bf=" + String.valueOf(lastChunkIndex) +"&tw=" + String.valueOf(uploadType);
	    	    		if (isTablet == true) {
	    		    		split_url = split_url + "&tablet=1";
	    			   	}
	    	    		FileInputStream fileInputStream = new FileInputStream( new File(split_file_path) );
	    	    	    connection = (HttpURLConnection) (new URL(split_url).openConnection());
	    	    	    // Allow Inputs & Outputs
	    	    	    connection.setDoInput(true);
	    	    	    connection.setDoOutput(true);
	    	    	    connection.setUseCaches(false);
	    	    	    // Enable POST method
	    	    	    connection.setRequestMethod("POST");
	    	    	    connection.setRequestProperty("Connection", "Keep-Alive");
	    	    	    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	    	    	    // Body layout: opening boundary, the disposition line with the file path,
	    	    	    // a blank line, the file bytes, a line break and the closing boundary with
	    	    	    // trailing dashes.
	    	    	    DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	    	    outputStream.writeBytes(boundaryDashes + boundary + lineBreak);
	    	    	    outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + split_file_path +"\"" + lineBreak);
	    	    	    outputStream.writeBytes(lineBreak);
	    	    	    bytesAvailable = fileInputStream.available();
	    	    	    bufferSize = Math.min(bytesAvailable, maxBufferSize);
	    	    	    byte[] buffer = new byte[bufferSize];
	    	    	    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	    	    		while (bytesRead > 0) {
	    	    			outputStream.write(buffer, 0, bufferSize);
	    	    			bytesAvailable = fileInputStream.available();
	    	    			bufferSize = Math.min(bytesAvailable, maxBufferSize);
	    	    			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	    	    		}
	    	    	    outputStream.writeBytes(lineBreak);
	    	    	    outputStream.writeBytes(boundaryDashes + boundary + boundaryDashes + lineBreak);
	    	    	    // Responses from the server (code and message)
	    	    	    responseCode = connection.getResponseCode();
	    	    	    responseMessage = connection.getResponseMessage();
	    	    	    outputStream.flush();
	    	    	    outputStream.close();
	    	    	    fileInputStream.close();
	    	    	    connection.disconnect();
	    	    	    // Shared-file uploads (type 4) also fetch gfc.php for this file and keep
	    	    	    // the reply in fetchedResult.
	    	    	    if (uploadType == 4) {
	    		    		statusUrl = baseUrl + "gfc.php?u=" + userName + "&fn=" + fileName;
	    		    		fetchedResult = ServerClient.fetch(statusUrl);
	    		    	}
	    	    	 }	catch (Exception e) {
	    	    		dialogText = getString(R.string.error) + " (Code:03)";
	    	    		runOnUiThread(new ToastRunnable(getApplicationContext(), dialogText));
	    	    		exitStatus = 1; //1 for Error
	    	    	 }
	    	    	chunkIndex++;
    	    	}
	    	    // uploadDone is true only if no chunk failed.
	    	    if (exitStatus == 0) {
	    	    	uploadDone = true;
	    	    }
    	    }
    	}
    	// Reached after either upload path; stage 1 has already posted its result, and stage 3 has
    	// no case in the switch, so it is handled below.
    	if (uploadStage ==2) {
    		postResultToUi();
    	}
    	if (uploadStage == 3) {
    		resultText = ServerClient.fetch(statusUrl);
    		fetchedResult = resultText;
    		postResultToUi();
    	}
    	} catch (Exception e) {
    		// Any uncaught failure posts a result with responseBody set to "e".
    		errorMessage = "e";
    		responseBody = errorMessage;
    		postResultToUi();
    	} finally {
    		// Runs on success and failure alike, so the static handler gets one message for every
    		// run.
    		uiHandler.sendEmptyMessage(0);
    	}
    }

    private void postResultToUi() {
		runOnUiThread(new LoggedResultRunnable(this));		
    }

    // Upload the whole file in one request
    private void uploadFile() {
    	// Sends the whole file in one request with the same multipart layout as the chunk loop;
    	// isTextFile adds t=1 to the URL.
    	isChunked = false;
    	String toTransfer = baseUrl + "gfp.php?u=" + userName + "&p=" + password + "&fn=" + fileName + "&tw=" + String.valueOf(uploadType);
    	if (isTablet == true) {
    		toTransfer = toTransfer + "&tablet=1";
   		}
    	if (isTextFile) {
    		toTransfer = toTransfer + "&t=1";
    	}
    	
    	
   	    int bytesRead, bytesAvailable, maxBufferSize = uploadBufferSize, bufferSize, exitStatus;
    	try {
    		uploadDone = false;
    		FileInputStream fileInputStream = new FileInputStream( new File(filePath) );
    	    URL url = new URL(toTransfer);
    	    connection = (HttpURLConnection) url.openConnection();
    	    // Allow Inputs & Outputs
    	    connection.setDoInput(true);
    	    connection.setDoOutput(true);
    	    connection.setUseCaches(false);
    	    // Enable POST method
    	    connection.setRequestMethod("POST");
    	    connection.setRequestProperty("Connection", "Keep-Alive");
    	    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
    	    DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
    	    outputStream.writeBytes(boundaryDashes + boundary + lineBreak);
    	    outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + filePath +"\"" + lineBreak);
    	    outputStream.writeBytes(lineBreak);
    	    bytesAvailable = fileInputStream.available();
    	    bufferSize = Math.min(bytesAvailable, maxBufferSize);
    	    byte[] buffer = new byte[bufferSize];
    	    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
    	    outputStream.writeBytes(lineBreak);
    	    outputStream.writeBytes(boundaryDashes + boundary + boundaryDashes + lineBreak);
    	    // Responses from the server (code and message)
    	    responseCode = connection.getResponseCode();
    	    responseMessage = connection.getResponseMessage();
    	    fileInputStream.close();
    	    outputStream.flush();
    	    outputStream.close();
    	    connection.disconnect();
    	    // As in the chunk loop, uploadType 4 is followed by a gfc.php fetch whose reply is
    	    // kept in fetchedResult.
    	    if (uploadType == 4) {
    	    	statusUrl = baseUrl + "gfc.php?u=" + userName + "&fn=" + fileName;
    	    	fetchedResult = ServerClient.fetch(statusUrl);
    		}
    	    uploadDone = true;
    	    exitStatus = 0;
    	}	
    	catch (Exception e) {
    		// A failure here shows error code 02, posted to the UI thread as a toast, and leaves
    		// uploadDone false.
    		dialogText = getString(R.string.error) + " (Code:02)";
    		runOnUiThread(new ToastRunnable(getApplicationContext(), dialogText));
    		exitStatus = 1;
   	    }
    	if (exitStatus == 0) {
    		uploadDone = true;
    	}
    }
    
    
    
}

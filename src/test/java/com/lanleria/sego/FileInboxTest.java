/*
 * Robolectric tests for FileInbox against the stub server. They cover listing, downloading by tap
 * or by code, the DownloadManager path for big files, stopping, deleting one file or all, opening
 * a downloaded file and refreshing. Helpers write files straight into this user's uf folder on the
 * server and read the results from the Sego folder on external storage.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FileInboxTest extends AppTest {

	private File put(String path, String text) throws Exception {
		// The first path segment is a box number. These tests use 1 for inbox files and 4 for
		// files fetched by code.
		File file = new File(data, "uf/" + user + "/" + path);
		file.getParentFile().mkdirs();
		return Files.write(file.toPath(), text.getBytes()).toFile();
	}

	private static File sego(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Sego/" + name);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	// Starts the inbox and waits until its list request has been answered
	private static FileInbox open(Intent intent) {
		FileInbox inbox = Robolectric.buildActivity(FileInbox.class, intent).setup().get();
		// setup returns before the list request is answered, so the wait ends only when the
		// progress dialog closes.
		waitFor(() -> !inbox.progressDialog.isShowing());
		return inbox;
	}

	private static ListView list(FileInbox inbox) {
		ListView list = inbox.findViewById(R.id.mylist);
		// populateItems makes the ListView create its rows so that they can be clicked and
		// counted.
		shadowOf(list).populateItems();
		return list;
	}

	// Taps the file in the list and says Yes to the download
	private static FileInbox download(String name) {
		FileInbox inbox = open(null);
		shadowOf(list(inbox)).clickFirstItemContainingText(name);
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		return inbox;
	}

	private static void enterCode(FileInbox inbox, String code) {
		((EditText) inbox.findViewById(R.id.etDownloadCode)).setText(code);
		inbox.findViewById(R.id.btnGetFile).performClick();
	}

	@Test
	public void listsFilesSortedIgnoringCaseAlertsWhenNoneAndToastsAnError() throws Exception {
		FileInbox inbox = open(null);
		assertEquals(str(R.string.nofile), alertText());
		assertFalse(inbox.findViewById(R.id.btnClearFiles).isEnabled());
		// A list reply of "3" is given straight to the update runnable. The only requirement is
		// that it runs without throwing.
		inbox.listResponse = "3";
		new FileInboxUpdateRunnable(inbox).run();

		put("1/B.txt", "b");
		put("1/a.pdf", "a");
		ListView list = list(open(null));
		assertEquals(2, list.getCount());
		// Case is ignored when sorting, so a.pdf comes before B.txt even though B precedes a in
		// plain string order.
		assertEquals("a.pdf", list.getItemAtPosition(0));
		assertEquals("B.txt", list.getItemAtPosition(1));

		// Pointing the server at a missing folder makes the list request fail, which must show the
		// error toast. The finally block restores the base for the following tests.
		System.setProperty("sego.server", base + "gone/");
		try {
			open(null);
		} finally {
			System.setProperty("sego.server", base);
		}
		assertEquals(str(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapAsksToOverwriteDownloadsDeletesTheServerCopyAndReloads() throws Exception {
		File server = put("1/note.txt", "new");
		FileInbox inbox = open(null);
		Files.write(sego("note.txt").toPath(), "old".getBytes());
		shadowOf(list(inbox)).clickFirstItemContainingText("note.txt");
		assertEquals(str(R.string.fileexists), shadowOf(alert()).getTitle());
		assertEquals(str(R.string.overwrite) + " (note.txt)", alertText());
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		// The maximum equals the file length, which is 3 bytes for "new".
		assertEquals(3, inbox.downloadDialog.getMax());
		waitForToast(str(R.string.downloaddone));
		assertEquals("new", read(sego("note.txt")));
		assertFalse(server.exists());
		// After a tapped download the server copy is deleted and the inbox restarts itself, so a
		// FileInbox intent is started and this instance finishes.
		assertEquals(FileInbox.class.getName(), started(inbox).getComponent().getClassName());
		assertTrue(inbox.isFinishing());
	}

	@Test
	public void aFileGoneFromTheServerToastsTheErrorAndEndsTheDownload() throws Exception {
		File server = put("1/gone.txt", "g");
		FileInbox inbox = open(null);
		// The file is removed after the list has loaded, so its row is still shown but the
		// download request fails. The toast then begins with the exception's class name.
		server.delete();
		shadowOf(list(inbox)).clickFirstItemContainingText("gone.txt");
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> !inbox.downloadDialog.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
		assertFalse(sego("gone.txt").exists());
	}

	@Test
	public void stopDuringADownloadRemovesThePartialFile() throws Exception {
		File server = put("1/big.bin", "");
		// A file of exactly bigFileThreshold bytes is still downloaded in the app. The next test
		// shows that only larger files go to the DownloadManager.
		Files.write(server.toPath(), new byte[FileInbox.bigFileThreshold]);
		FileInbox inbox = download("big.bin");
		click(inbox.downloadDialog, AlertDialog.BUTTON_NEGATIVE);
		// The negative button cancels the download. The wait lasts until the download thread has
		// cleared the cancelled flag again.
		waitFor(() -> !inbox.cancelled.get());
		assertFalse(sego("big.bin").exists());
		assertTrue(server.exists());
		// A stopped download neither deletes the server copy nor restarts the inbox.
		assertNull(started(inbox));
	}

	@Test
	public void aFileOverFiveMegabytesGoesToTheDownloadManagerThenTheServerCopyIsDeleted() throws Exception {
		File server = put("1/huge.bin", "");
		Files.write(server.toPath(), new byte[FileInbox.bigFileThreshold + 1]);
		FileInbox inbox = download("huge.bin");
		assertEquals(str(R.string.startdm), alertText());
		DownloadManager manager = inbox.getSystemService(DownloadManager.class);
		DownloadManager.Request request = shadowOf(manager).getRequest(inbox.downloadId);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/1/huge.bin"));
		assertEquals(Uri.fromFile(sego("huge.bin")), shadowOf(request).getDestination());
		// The test sends the completion broadcast itself with the stored downloadId. Since
		// downloadStopped is false, the complete receiver then deletes the server copy.
		inbox.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, inbox.downloadId));
		waitForToast(str(R.string.downloaddone));
		assertFalse(server.exists());
	}

	@Test
	public void longPressDeleteRemovesThatFileFromTheServer() throws Exception {
		File first = put("1/a.txt", "a"), second = put("1/b.txt", "b");
		FileInbox inbox = open(null);
		// Long-pressing the first row, which is a.txt after sorting, opens a menu. Its first item
		// leads to the delete question.
		list(inbox).getChildAt(0).performLongClick();
		shadowOf(alert()).clickOnItem(0);
		assertEquals(str(R.string.askfordelete), alertText());
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		waitForToast(str(R.string.filedeleted));
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(FileInbox.class.getName(), started(inbox).getComponent().getClassName());
	}

	@Test
	public void clearDeletesAllFilesOnTheServer() throws Exception {
		File first = put("1/a.txt", "a"), second = put("1/b.txt", "b");
		FileInbox inbox = open(null);
		inbox.findViewById(R.id.btnClearFiles).performClick();
		assertEquals(user + ", " + str(R.string.askdeletefile), alertText());
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> str(R.string.filesdeleted).equals(alertText()));
		assertFalse(first.exists() || second.exists());
		// After clearing, the list is hidden and the clear button disabled, as for an empty inbox.
		assertEquals(View.INVISIBLE, inbox.findViewById(R.id.mylist).getVisibility());
		assertFalse(inbox.findViewById(R.id.btnClearFiles).isEnabled());
	}

	@Test
	public void aCodeFetchesTheEverywhereFileALaterTapItsOwnAndAShortOneIsRefused() throws Exception {
		File shared = put("4/shared.txt", "hi"), mine = put("1/mine.txt", "mine");
		// The server hands out a code for shared.txt in this user's box 4.
		String code = ServerClient.fetch(base + "gfc.php?u=" + user + "&fn=shared.txt");
		FileInbox inbox = open(null);
		// A five-character code is refused at once with the codeerror alert, without waiting for
		// any reply.
		enterCode(inbox, "ABC12");
		assertEquals(str(R.string.codeerror), alertText());
		enterCode(inbox, code);
		waitFor(() -> alertText().equals(str(R.string.askdownloadfile) + " shared.txt"));
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		waitForToast(str(R.string.downloaddone));
		assertEquals("hi", read(sego("shared.txt")));
		assertEquals("", ((EditText) inbox.findViewById(R.id.etDownloadCode)).getText().toString());
		// A file fetched by code stays on the server. A tapped file is deleted from the server and
		// makes the inbox finish.
		assertTrue(shared.exists());

		shadowOf(list(inbox)).clickFirstItemContainingText("mine.txt");
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		waitFor(inbox::isFinishing);
		assertEquals("mine", read(sego("mine.txt")));
		assertFalse(mine.exists());
	}

	@Test
	public void codeRepliesOneTwoAndThreeShowTheirAlerts() throws Exception {
		String code = ServerClient.fetch(base + "gfc.php?u=" + user + "&fn=gone.txt");
		FileInbox inbox = open(null);
		enterCode(inbox, code);
		// A code for a missing file ends in codeerror2, and an unknown code ends in codeerror.
		waitFor(() -> alertText().equals(str(R.string.codeerror2)));
		enterCode(inbox, "NOSUCHCODE");
		waitFor(() -> alertText().equals(str(R.string.codeerror)));
		// Stage 4 with a status of "3" is set directly, to reach the server-error alert without a
		// real reply.
		inbox.stage = 4;
		inbox.statusResult = "3";
		new FileInboxUpdateRunnable(inbox).run();
		assertEquals(str(R.string.servererror), alertText());
	}

	@Test
	public void openFolderOpensThePickedFileWithAMatchingAppOrAlerts() throws Exception {
		FileInbox inbox = open(null);
		Files.write(sego("memo.txt").toPath(), "m".getBytes());
		inbox.findViewById(R.id.btnOpenFolder).performClick();
		Intent pick = started(inbox);
		// The chooser is built from the intent the inbox launched, and its result intent is passed
		// back to the inbox as the activity result.
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, pick).setup().get();
		shadowOf(chooser.getListView()).populateItems();
		shadowOf(chooser.getListView()).clickFirstItemContainingText("memo.txt");
		shadowOf(inbox).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		Intent view = started(inbox);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(sego("memo.txt")), view.getData());
		assertEquals("text/plain", view.getType());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(inbox).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fileSelected", "/x/a.zzq"));
		// No activity handles the unknown extension, so the start fails and the alert puts the
		// extension before the message.
		assertEquals("zzq - " + str(R.string.filetypeerror), alertText());
	}

	@Test
	public void refreshReloadsTheList() throws Exception {
		FileInbox inbox = open(null);
		put("1/late.txt", "l");
		inbox.findViewById(R.id.btnRefreshFiles).performClick();
		// Refresh restarts the activity rather than reloading in place, so the new list is read
		// from the FileInbox that the started intent opens.
		assertTrue(inbox.isFinishing());
		assertEquals("late.txt", list(open(started(inbox))).getItemAtPosition(0));
	}
}

/*
 * Robolectric tests for the logged screen and its helpers. They cover sending text, picked files,
 * zipped images and chunked large files to the stub server's boxes, the result runnable's reply
 * codes, the file chooser and image grid, sharing into the app, and the rating and menu flows.
 * Helpers create random files on external storage, find server copies under uf/user/box, and catch
 * the process exit that some actions cause.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoggedTest extends AppTest {

	static File sdFile(String name, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		byte[] bytes = new byte[size];
		// Seeding Random with the size makes the content repeatable. Byte-for-byte comparisons can
		// then catch chunks that were joined in the wrong order.
		new Random(size).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		return file;
	}

	File stored(int box, String name) {
		// The tests use these boxes: 1 for inbox files counted against the limit, 2 for the PC, 3
		// for another device and 4 for everywhere.
		return new File(data, "uf/" + user + "/" + box + "/" + name);
	}

	static void pick(logged main, File file) {
		main.findViewById(R.id.btnSendFile).performClick();
		// The chooser is skipped. The activity result carries fileSelected in the same form that
		// FileChooser returns.
		shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, new Intent().putExtra("fileSelected", file.getPath()));
	}

	static void sendTo(logged main, int button) {
		main.findViewById(button).performClick();
		// Every send button first shows a confirmation alert, and the positive button carries the
		// send on.
		click(alert(), DialogInterface.BUTTON_POSITIVE);
	}

	static void sendText(logged main, String text) {
		main.findViewById(R.id.btnSendText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etText)).setText(text);
		dialog.findViewById(R.id.btnDialogOk).performClick();
	}

	String texts() {
		return ServerClient.fetch(base + "hp.php?u=" + user);
	}

	// The app ends its process on Exit and after a shared send: that exit is caught here instead of ending the tests
	static void expectExit(Runnable action) {
		// All permission checks pass so that the test keeps running. Only exit is turned into a
		// SecurityException.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// waitFor(() -> false) runs the looper until the exit is thrown. If no exit comes, its
			// final assert fails the test after about ten seconds.
			waitFor(() -> false);
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void sendsShortTextAndLongTextAsAFile() {
		logged main = start(logged.class);
		sendText(main, "see http://example.com");
		waitForToast(str(R.string.sendsuccessful));
		assertTrue(texts().contains("see http://example.com"));
		// At 1004 characters the text goes out through temp.txt in tempFolder, and that file must
		// be deleted afterwards.
		String longText = "x".repeat(1000) + " end";
		// Resetting the toast makes the wait below see a new success toast, not the one left over
		// from the first send.
		ShadowToast.reset();
		sendText(main, longText);
		waitForToast(str(R.string.sendsuccessful));
		assertTrue(texts().contains(longText));
		assertFalse(new File(main.tempFolder, "temp.txt").exists());
		// A temp file that cannot be written closes the wait
		main.tempFolder = new File(main.tempFolder, "missing");
		sendText(main, longText);
		assertFalse(main.connectDialog.isShowing());
	}

	@Test
	public void emptyAndTooLongTextGiveAlerts() {
		logged main = start(logged.class);
		sendText(main, "");
		assertEquals(str(R.string.emptytext), alertText());
		// 1004 characters were accepted and 2001 are refused, so the limit lies between those two
		// lengths.
		sendText(main, "y".repeat(2001));
		assertEquals(str(R.string.longtext), alertText());
	}

	@Test
	public void sendsAPickedFileToPcOtherDeviceAndEverywhere() throws Exception {
		File file = sdFile("report one.pdf", 3000);
		logged main = start(logged.class);
		pick(main, file);
		assertEquals(str(R.string.send) + " : report one.pdf", ((TextView) main.findViewById(R.id.tvsend)).getText().toString());
		sendTo(main, R.id.btnToPC);
		waitForToast(str(R.string.senddone));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(stored(2, "report one.pdf").toPath()));

		pick(main, file);
		sendTo(main, R.id.btnToOther);
		waitForToast(str(R.string.senddone));
		assertTrue(stored(3, "report one.pdf").exists());

		pick(main, file);
		sendTo(main, R.id.btnToEverywhere);
		// Everywhere needs two more confirmations. The resulting toast holds a code after the
		// everywhere3 text and a space, up to the first dot.
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(str(R.string.everywhere3)));
		String code = ShadowToast.getTextOfLatestToast().substring(str(R.string.everywhere3).length() + 1).split("\\.")[0];
		// ac.php resolves the code to 0- followed by the stored path, with the space URL-encoded.
		assertEquals("0-uf/" + user + "/4/report%20one.pdf", ServerClient.fetch(base + "ac.php?c=" + code));
	}

	@Test
	public void sendsABigFileInChunksWithOrWithoutARemainderAndRefusesOneOver10Mb() throws Exception {
		logged main = start(logged.class);
		// One size leaves a partial last chunk and the other does not. Both must arrive byte for
		// byte and leave tempFolder empty.
		for (int size : new int[] {5 * 1024 * 1024 + 1000, 8 * 1024 * 1024}) {
			File file = sdFile("big" + size, size);
			ShadowToast.reset();
			pick(main, file);
			sendTo(main, R.id.btnToPC);
			waitForToast(str(R.string.senddone));
			assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(stored(2, file.getName()).toPath()));
			assertEquals(0, main.tempFolder.list().length);
		}

		// 10 MB plus one byte is refused before any upload, and the alert's negative button offers
		// the pro version.
		pick(main, sdFile("huge.bin", 10 * 1024 * 1024 + 1));
		sendTo(main, R.id.btnToPC);
		assertTrue(alertText().endsWith(str(R.string.longfile)));
		assertEquals(str(R.string.buypro), alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(stored(2, "huge.bin").exists());
	}

	@Test
	public void aFailedChunkIsToastedAndTheLaterChunksAreStillSent() throws Exception {
		logged main = start(logged.class);
		main.fileName = "gap.bin";
		// Only gap.bin-1 exists while lastChunkIndex is 1, so chunk 0 fails with Code:06 and chunk
		// 1 still reaches the server's parts folder.
		Files.write(new File(main.tempFolder, "gap.bin-1").toPath(), new byte[100]);
		main.lastChunkIndex = 1;
		main.uploadType = 2;
		main.isChunked = true;
		main.uploadStage = 2;
		main.connectDialog = new ProgressDialog(main);
		// logged is itself the Runnable of the upload thread, so its run is started directly on a
		// new thread.
		new Thread(main).start();
		waitForToast(str(R.string.error) + " (Code:06)");
		assertTrue(new File(data, "parts/" + user + "/2/gap.bin-1").exists());
	}

	@Test
	public void zipsSeveralImagesAndSendsTheZip() throws Exception {
		File one = sdFile("one.jpg", 2000), two = sdFile("two.jpg", 3000);
		logged main = start(logged.class);
		main.findViewById(R.id.btnSendImage).performClick();
		// The grid's selection arrives through the lastFilePath preference as a list string of
		// paths, and the result intent is null.
		prefs().edit().putString("lastFilePath", "[" + one + ", " + two + "]").commit();
		shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, null);
		assertEquals(str(R.string.send) + " : " + str(R.string.images), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());
		sendTo(main, R.id.btnToPC);
		waitForToast(str(R.string.sendimagedone));
		File[] sent = stored(2, "").listFiles();
		// The images go out as one zip whose name starts with the onlyimages text and a dash.
		assertTrue(sent[0].getName().startsWith(str(R.string.onlyimages) + "-"));
		try (ZipFile zip = new ZipFile(sent[0])) {
			assertEquals(3000, zip.getEntry("two.jpg").getSize());
			assertNotNull(zip.getEntry("one.jpg"));
		}
	}

	@Test
	public void stopEndsAnUploadAndAZip() throws Exception {
		logged main = start(logged.class);
		pick(main, sdFile("stopped.bin", 100000));
		main.uploadType = 2;
		main.connectDialog = new ProgressDialog(main);
		main.startUploadThread();
		// The negative button of uploadDialog stops the upload and resets the send label.
		click(main.uploadDialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.uploadDialog.isShowing());
		assertEquals(str(R.string.send), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());

		main.selectedFiles = new String[] {sdFile("a.bin", 3000000).getPath(), sdFile("b.bin", 3000000).getPath()};
		main.taskMode = 2;
		// Task mode 2 zips selectedFiles. Stopping the task must empty tempFolder and clear
		// splitTask, and no success toast may follow.
		main.splitTask = (ZipFileTask) new ZipFileTask(main).execute();
		click(main.uploadDialog, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> main.tempFolder.list().length == 0);
		assertNull(main.splitTask);
		assertNotEquals(str(R.string.senddone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedFileGoesEverywhereThenTheAppCloses() throws Exception {
		File file = sdFile("shared.txt", 500);
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// A shared stream is sent to box 4 during setup and the app then exits. The toast and the
		// server copy are checked after the exit is caught.
		expectExit(() -> Robolectric.buildActivity(logged.class, share).setup());
		assertEquals(str(R.string.senddone), ShadowToast.getTextOfLatestToast());
		assertTrue(stored(4, "shared.txt").exists());
	}

	@Test
	public void sharedTextIsSentAsText() {
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "shared words");
		// Shared text is sent as text, and the activity finishes without exiting.
		logged main = Robolectric.buildActivity(logged.class, share).setup().get();
		waitForToast(str(R.string.sendsuccessful));
		assertTrue(main.isFinishing());
		assertTrue(texts().contains("shared words"));
	}

	@Test
	public void everyFifthSuccessAsksForARatingUntilRated() throws Exception {
		// A count of 4 makes the next success the fifth, which asks for a rating with 5 in place
		// of FILE_NUMBER.
		prefs().edit().putInt("successNumber", 4).commit();
		File file = sdFile("rated.txt", 100);
		logged main = start(logged.class);
		pick(main, file);
		sendTo(main, R.id.btnToPC);
		waitFor(() -> alertText().contains("5"));
		assertEquals(str(R.string.ratealert).replace("FILE_NUMBER", "5"), alertText());
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.lanleria.sego", started(main).getDataString());
		assertTrue(prefs().getBoolean("userRated", false));
		// Once userRated is true, a further success neither asks again nor raises the count, which
		// stays at 9.
		prefs().edit().putInt("successNumber", 9).commit();
		logged again = start(logged.class);
		pick(again, file);
		sendTo(again, R.id.btnToPC);
		waitForToast(str(R.string.senddone));
		assertEquals(9, prefs().getInt("successNumber", 0));
	}

	@Test
	public void menuAndBuyButton() {
		logged main = start(logged.class);
		// Menu items by index: 0 opens About, 2 the donate page, 3 clears the password and opens
		// PCtoPDAActivity, and 1 exits.
		shadowOf(main).clickMenuItem(0);
		assertEquals(About.class.getName(), started(main).getComponent().getClassName());
		shadowOf(main).clickMenuItem(2);
		assertEquals(base + "donate.php", started(main).getDataString());
		main.findViewById(R.id.btnBuy).performClick();
		assertEquals("samsungapps://ProductDetail/com.lanleria.segopro", started(main).getDataString());
		shadowOf(main).clickMenuItem(3);
		assertEquals(PCtoPDAActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals("", prefs().getString("pass", "x"));
		assertTrue(main.isFinishing());
		expectExit(() -> shadowOf(main).clickMenuItem(1));
	}

	@Test
	public void fileChooserListsFoldersFilesAndReturnsThePick() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "pick");
		new File(folder, "docs").mkdirs();
		Files.write(new File(folder, "b.txt").toPath(), new byte[2048]);
		Files.write(new File(folder, "A.pdf").toPath(), new byte[10]);
		Files.write(new File(folder, ".hidden").toPath(), new byte[1]);
		FileChooser chooser = start(FileChooser.class);
		ListView list = chooser.getListView();
		FileListAdapter adapter = (FileListAdapter) list.getAdapter();
		int at = 0;
		while (!adapter.getEntry(at).getName().equals("pick")) at++;
		assertTrue(adapter.getEntry(at).isDirectory());
		shadowOf(list).performItemClick(at);
		adapter = (FileListAdapter) list.getAdapter();
		assertEquals(4, adapter.getCount());
		// The parent row comes first, then folders, then files sorted ignoring case. .hidden is
		// left out.
		String[] rows = {"..", "docs", "A.pdf", "b.txt"};
		int[] icons = {R.drawable.back32, R.drawable.folder, R.drawable.pdf, R.drawable.txt32};
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img1)).getDrawable()).getCreatedFromResId());
		}
		// A file's type text is its size in KB with two decimals, so 2048 bytes gives 2.00 KB.
		assertEquals(str(R.string.fileSize) + ": 2.00 KB", adapter.getEntry(3).getType());
		shadowOf(list).performItemClick(3);
		assertTrue(chooser.isFinishing());
		// Clicking a file finishes the chooser with the file's absolute path in fileSelected.
		assertEquals(new File(folder, "b.txt").getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("fileSelected"));
	}

	// The host's MediaStore, holding the images that a test made
	public static class Images extends ContentProvider {
		/**
		 * Must be set before the provider is queried, because query loops over it.
		 */
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// addRow needs one value per projected column, so this only fits a two-column
			// projection: the path and the row number.
			for (String path : paths) cursor.addRow(new Object[] {path, cursor.getCount()});
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksImagesFromTheGrid() throws Exception {
		Images.paths = new String[] {sdFile("p1.png", 100).getPath(), sdFile("p2.png", 200).getPath(), sdFile("p3.png", 300).getPath()};
		// Registered under the media authority so that the photo grid's query reaches this
		// provider.
		Robolectric.setupContentProvider(Images.class, "media");
		logged main = start(logged.class);
		main.findViewById(R.id.btnSendImage).performClick();
		Intent pick = started(main);
		MultiPhotoSelectActivity photos = Robolectric.buildActivity(MultiPhotoSelectActivity.class, pick).setup().get();
		GridView grid = photos.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i : new int[] {0, 2}) ((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkBox1)).setChecked(true);
		((ViewGroup) grid.getParent()).getChildAt(0).performClick();
		assertTrue(photos.isFinishing());
		// Only the checked items 0 and 2 are saved, in grid order.
		assertEquals("[" + Images.paths[0] + ", " + Images.paths[2] + "]", prefs().getString("lastFilePath", ""));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(str(R.string.send) + " : " + str(R.string.images), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());
		assertEquals(2, main.selectedFiles.length);
	}

	@Test
	public void splitFileWritesFullChunksAndTheRemainder() throws Exception {
		File file = sdFile("split.bin", 5 * 1024 * 1024 + 1000);
		logged main = start(logged.class);
		main.fileName = "split.bin";
		// splitFile returns the number of full chunks. Chunk i is named fileName-i, and chunk
		// number full holds the remainder.
		int full = main.splitFile(file.getPath());
		long size = new File(main.tempFolder, "split.bin-0").length();
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (int i = 0; i <= full; i++) {
			byte[] chunk = Files.readAllBytes(new File(main.tempFolder, "split.bin-" + i).toPath());
			assertEquals(i < full ? size : file.length() - full * size, chunk.length);
			joined.write(chunk);
		}
		assertArrayEquals(Files.readAllBytes(file.toPath()), joined.toByteArray());
		assertTrue(main.splitDone.get());
	}

	@Test
	public void replyCodesOfTheResultRunnable() throws Exception {
		logged main = start(logged.class);
		main.connectDialog = new ProgressDialog(main);
		// Each case gives the stage, the reply and the expected code. Stage 1 maps "0", "e" and
		// anything else to 04, 05 and 09. Stage 2 maps an empty reply to 06. Stage 3 maps "e" to
		// 07 and anything else to 08, shown with the server-error text.
		String[][] cases = {{"1", "0", "Code:04"}, {"1", "e", "Code:05"}, {"1", "x", "Code:09"}, {"2", "", "Code:06"}, {"3", "e", "Code:07"}, {"3", "x", "Code:08"}};
		File picked = sdFile("picked.txt", 10);
		for (String[] reply : cases) {
			pick(main, picked);
			main.uploadStage = Integer.parseInt(reply[0]);
			main.responseBody = main.fetchedResult = reply[1];
			new LoggedResultRunnable(main).run();
			assertEquals(str(reply[0].equals("3") && reply[1].equals("x") ? R.string.servererror : R.string.error) + " (" + reply[2] + ")", ShadowToast.getTextOfLatestToast());
			// Every failed reply ends the send
			assertEquals(str(R.string.send), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());
		}
		File box = stored(1, "");
		box.mkdirs();
		// 51 waiting files in box 1 are enough for a PC send to get filelimiterror and store
		// nothing.
		for (int i = 0; i < 51; i++) new File(box, "waiting" + i).createNewFile();
		pick(main, sdFile("limited.txt", 10));
		sendTo(main, R.id.btnToPC);
		waitFor(() -> str(R.string.filelimiterror).equals(alertText()));
		assertFalse(stored(2, "limited.txt").exists());
	}

	@Test
	public void sendNeedsAPickAndBothEverywhereConfirmations() throws Exception {
		logged main = start(logged.class);
		main.findViewById(R.id.btnToPC).performClick();
		assertEquals(str(R.string.sendwhattext), alertText());
		pick(main, sdFile("careful.txt", 10));
		sendTo(main, R.id.btnToEverywhere);
		alert().cancel();
		sendTo(main, R.id.btnToEverywhere);
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(str(R.string.everywhere2), alertText());
		alert().cancel();
		// Cancelling at either everywhere confirmation starts no connection. Only the To label has
		// changed.
		assertNull(main.connectDialog);
		assertEquals(str(R.string.to) + " : " + str(R.string.everywhere), ((TextView) main.findViewById(R.id.tvto)).getText().toString());
	}

	@Test
	public void zipErrorsAndZipsOver20MbAreRefused() throws Exception {
		logged main = start(logged.class);
		main.selectedFiles = new String[] {"/missing/file.jpg"};
		main.taskMode = 2;
		new ZipFileTask(main).execute();
		waitFor(() -> str(R.string.ziperror).equals(alertText()));
		// 21 MB of random bytes cannot compress below the limit, so the zip is refused and
		// zipFailed is set.
		main.selectedFiles = new String[] {sdFile("noise.bin", 21 * 1024 * 1024).getPath()};
		new ZipFileTask(main).execute();
		waitFor(() -> alertText().endsWith(str(R.string.longfilemultiple)));
		assertTrue(main.zipFailed);
	}
}

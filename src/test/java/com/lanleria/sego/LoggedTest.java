package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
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
		new Random(size).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		return file;
	}

	File stored(int box, String name) {
		return new File(data, "uf/" + user + "/" + box + "/" + name);
	}

	static void pick(logged main, File file) {
		main.findViewById(R.id.btnSendFile).performClick();
		shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, new Intent().putExtra("fileSelected", file.getPath()));
	}

	static void sendTo(logged main, int button) {
		main.findViewById(button).performClick();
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

	// The app ends its process after a shared send: that exit is caught here instead of ending the tests
	static void waitForExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			waitFor(() -> false);
			fail("no exit");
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
		String longText = "x".repeat(1000) + " end";
		ShadowToast.reset();
		sendText(main, longText);
		waitForToast(str(R.string.sendsuccessful));
		assertTrue(texts().contains(longText));
		assertFalse(new File(main.tempFolder, "temp.txt").exists());
	}

	@Test
	public void emptyAndTooLongTextGiveAlerts() {
		logged main = start(logged.class);
		sendText(main, "");
		assertEquals(str(R.string.emptytext), alertText());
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
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(str(R.string.everywhere3)));
		String code = ShadowToast.getTextOfLatestToast().substring(str(R.string.everywhere3).length() + 1).split("\\.")[0];
		assertEquals("0-uf/" + user + "/4/report%20one.pdf", ServerClient.fetch(base + "ac.php?c=" + code));
	}

	@Test
	public void sendsABigFileInChunksAndRefusesOneOver10Mb() throws Exception {
		File file = sdFile("big.bin", 5 * 1024 * 1024 + 1000);
		logged main = start(logged.class);
		pick(main, file);
		sendTo(main, R.id.btnToPC);
		waitForToast(str(R.string.senddone));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(stored(2, "big.bin").toPath()));
		assertEquals(0, main.tempFolder.list().length);

		pick(main, sdFile("huge.bin", 10 * 1024 * 1024 + 1));
		sendTo(main, R.id.btnToPC);
		assertTrue(alertText().endsWith(str(R.string.longfile)));
		assertEquals(str(R.string.buypro), alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(stored(2, "huge.bin").exists());
	}

	@Test
	public void zipsSeveralImagesAndSendsTheZip() throws Exception {
		File one = sdFile("one.jpg", 2000), two = sdFile("two.jpg", 3000);
		logged main = start(logged.class);
		main.findViewById(R.id.btnSendImage).performClick();
		prefs().edit().putString("lastFilePath", "[" + one + ", " + two + "]").commit();
		shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, null);
		assertEquals(str(R.string.send) + " : " + str(R.string.images), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());
		sendTo(main, R.id.btnToPC);
		waitForToast(str(R.string.sendimagedone));
		File[] sent = stored(2, "").listFiles();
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
		click(main.uploadDialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.uploadDialog.isShowing());
		assertEquals(str(R.string.send), ((TextView) main.findViewById(R.id.tvsend)).getText().toString());

		main.selectedFiles = new String[] {sdFile("a.bin", 3000000).getPath(), sdFile("b.bin", 3000000).getPath()};
		main.retryCount = 2;
		main.splitTask = (ZipFileTask) new ZipFileTask(main).execute();
		click(main.uploadDialog, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> main.tempFolder.list().length == 0);
		assertNull(main.splitTask);
		assertNotEquals(str(R.string.senddone), ShadowToast.getTextOfLatestToast());
	}
}

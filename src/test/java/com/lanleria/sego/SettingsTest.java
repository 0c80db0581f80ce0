/*
 * Robolectric tests of Settings. Each test starts the screen, waits for its progress dialog to
 * close after a server request, and checks the device-type text and radio buttons, the version
 * line, the e-mail field and the preferences. The e-mail comes either from the saved "email"
 * preference or from a gem.php request, and startWithEmail seeds the preference to skip that
 * request. Result handling is also driven directly, by setting requestKind and the result fields
 * and running SettingsResultRunnable.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	private static String text(Settings settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	// A saved e-mail spares Settings its gem.php request
	private static Settings startWithEmail() {
		// No clear() is called, so the saved login and the other preferences stay.
		prefs().edit().putString("email", "old@example.org").commit();
		return start(Settings.class);
	}

	@Test
	public void showsTheDetectedTypeTheVersionAndFetchesTheEmail() {
		// The test account's address is first set on the server through sem.php. start() does not
		// seed the e-mail, so Settings has to fetch it.
		assertEquals("1", ServerClient.fetch(base + "sem.php?u=" + user + "&p=" + pass + "&e=me@example.org"));
		Settings settings = start(Settings.class);
		// The request ends by hiding progressDialog, so the test waits on that.
		waitFor(() -> !settings.progressDialog.isShowing());
		// Under Robolectric the device is taken as a phone, so the text names the phone and
		// RadioPhone is checked.
		assertEquals(str(R.string.devicetype1) + " " + str(R.string.phone) + ". " + str(R.string.devicetype2), text(settings, R.id.tvDeviceType1));
		assertTrue(settings.RadioPhone.isChecked());
		assertEquals("Sego version 2.8", text(settings, R.id.tvVersion));
		assertEquals("me@example.org", text(settings, R.id.etEmail));
		assertEquals("me@example.org", prefs().getString("email", ""));
	}

	@Test
	public void savesTheTypeAndTheChangedEmail() throws Exception {
		Settings settings = startWithEmail();
		settings.findViewById(R.id.radioTablet).performClick();
		((EditText) settings.findViewById(R.id.etEmail)).setText("new+alerts@example.org");
		settings.findViewById(R.id.btnSave).performClick();
		// The main screen is expected to be started at once, while the e-mail is saved in the
		// background.
		assertEquals(logged.class.getName(), started(settings).getComponent().getClassName());
		waitFor(() -> !settings.progressDialog.isShowing());
		assertFalse(alert().isShowing());
		// Tablet is stored as deviceType "1". SegoServer's parseQuery decodes '+' as a space, so
		// the file holds "new+alerts" only if the app percent-encodes the address.
		assertEquals("1", prefs().getString("deviceType", ""));
		assertEquals("new+alerts@example.org", prefs().getString("email", ""));
		assertTrue(new String(Files.readAllBytes(new File(data, "emails.properties").toPath())).contains(user + "=new+alerts@example.org"));
		// A new Settings screen reads the saved type back.
		Settings again = start(Settings.class);
		assertTrue(again.RadioTablet.isChecked());
		assertTrue(text(again, R.id.tvDeviceType1).contains(str(R.string.tablet)));
		// An empty field keeps the saved e-mail
		((EditText) again.findViewById(R.id.etEmail)).setText("");
		again.findViewById(R.id.btnSave).performClick();
		assertEquals("new+alerts@example.org", prefs().getString("email", ""));
	}

	@Test
	public void saveAlertsUnlessOneAndOnlyAnEmReplyFillsTheEmail() {
		Settings settings = startWithEmail();
		settings.progressDialog = new ProgressDialog(settings);
		// requestKind chooses which reply the runnable handles. Kind 1 with emailResult "e" gives
		// the error alert.
		settings.requestKind = 1;
		settings.emailResult = "e";
		new SettingsResultRunnable(settings).run();
		assertEquals(str(R.string.error), alertText());
		// Kind 2 with recoveryResult "0" leaves both the field and the preference with the seeded
		// address, because that reply carries no "em:" e-mail.
		settings.requestKind = 2;
		settings.recoveryResult = "0";
		new SettingsResultRunnable(settings).run();
		assertEquals("old@example.org", text(settings, R.id.etEmail));
		assertEquals("old@example.org", prefs().getString("email", ""));
	}

	@Test
	public void buttonsOpenTheirScreensCancelAndLogOut() {
		Settings settings = startWithEmail();
		settings.findViewById(R.id.btnAbout).performClick();
		Intent about = started(settings);
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		assertNull(about.getExtras());
		settings.findViewById(R.id.btnfeedback).performClick();
		// The feedback button also starts About. Building About from that intent shows a dialog
		// that contains etText.
		Robolectric.buildActivity(About.class, started(settings)).setup();
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertTrue(feedback.isShowing() && feedback.findViewById(R.id.etText) != null);
		settings.findViewById(R.id.btndonate).performClick();
		assertEquals(base + "donate.php", started(settings).getDataString());
		settings.findViewById(R.id.btnRate).performClick();
		assertEquals("samsungapps://ProductDetail/com.lanleria.sego", started(settings).getDataString());
		settings.findViewById(R.id.btnCancel).performClick();
		assertTrue(settings.isFinishing());
		// A second Settings is needed because the first one has finished.
		Settings other = start(Settings.class);
		other.findViewById(R.id.btnLogout).performClick();
		assertEquals(PCtoPDAActivity.class.getName(), started(other).getComponent().getClassName());
		assertTrue(other.isFinishing());
		// The "?" defaults show that all three keys are kept as empty strings. If any key had been
		// removed, the sum would contain "?" and the check would fail.
		assertEquals("", prefs().getString("userName", "?") + prefs().getString("pass", "?") + prefs().getString("email", "?"));
	}
}

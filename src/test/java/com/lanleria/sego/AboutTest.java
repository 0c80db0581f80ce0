/*
 * Robolectric tests for the About screen. They cover sending feedback through its dialog to the
 * local test server, how the feedback result runnable handles each reply, and the pages opened by
 * the license and link buttons. Each test gets a newly registered user from AppTest.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTest {

	// Opens the feedback dialog by its button and presses Send with the text
	private static void sendFeedback(About about, String text) {
		about.findViewById(R.id.btnfeedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etText)).setText(text);
		dialog.findViewById(R.id.btnDialogOk).performClick();
		// The dialog closes on Send even when the text is empty.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackNeedsTextIsSentAndAsksForAnEmail() throws Exception {
		About about = start(About.class);
		about.findViewById(R.id.btnfeedback).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogCancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		sendFeedback(about, "");
		assertEquals(str(R.string.emptytext), ShadowToast.getTextOfLatestToast());
		sendFeedback(about, "Nice app");
		// The send runs on a worker thread, so waitForToast idles the main looper until the
		// success toast appears.
		waitForToast(str(R.string.feedsendsuccessful));
		// registerUser saves no email, so a successful send is followed by the alert asking for
		// one. The next test saves an email and expects no alert.
		assertEquals(str(R.string.emailalert), alertText());
		// Reads the test server's data folder directly, showing that the text reached the server
		// unchanged under this user's folder.
		assertEquals("Nice app", new String(Files.readAllBytes(new File(data, "feedback/" + user + "/000001.txt").toPath())));
	}

	@Test
	public void feedbackResultByReply() {
		prefs().edit().putString("email", "me@example.org").commit();
		About about = start(About.class);
		about.findViewById(R.id.btnfeedback).performClick();
		// The runnable is run directly with a progress dialog and a response set on the activity,
		// so no request is made. A reply of "1" counts as success.
		about.progressDialog = new ProgressDialog(about);
		about.response = "1";
		new FeedbackResultRunnable(about).run();
		assertEquals(str(R.string.feedsendsuccessful), ShadowToast.getTextOfLatestToast());
		assertFalse(about.feedbackDialog.isShowing());
		assertNull(alert());
		// Both fetch's failure marker "e" and a "0" reply show the error alert. Each alert is
		// dismissed so that the next round reads a new dialog.
		for (String reply : new String[] {"e", "0"}) {
			about.response = reply;
			new FeedbackResultRunnable(about).run();
			assertEquals(str(R.string.feedbackerror), alertText());
			alert().dismiss();
		}
	}

	@Test
	public void eulaAlertAndButtonsOpenTheirPages() {
		About about = start(About.class);
		about.findViewById(R.id.btnlicense).performClick();
		assertEquals(str(R.string.eula_string), alertText());
		int[] buttons = {R.id.btndonate, R.id.btnBuyPro, R.id.btnRate, R.id.btnFaceIcon, R.id.btnTwitIcon};
		// Pages pair with the buttons by index: the donate page on the test server, two store
		// pages and two social pages.
		String[] pages = {base + "donate.php", "samsungapps://ProductDetail/com.lanleria.segopro", "samsungapps://ProductDetail/com.lanleria.sego",
				"https://www.facebook.com/pages/ExamplePage/000000000000000", "https://twitter.com/example_account"};
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], started(about).getDataString());
		}
		// With no store app the buy page and the market open instead
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String page : new String[] {base + "buypro.php", "market://details?id=com.lanleria.sego"}) {
			shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
		}
		about.findViewById(R.id.btnBuyPro).performClick();
		assertEquals(base + "buypro.php", started(about).getDataString());
		about.findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=com.lanleria.sego", started(about).getDataString());
	}
}

/*
 * Robolectric tests of textinbox, which loads the user's texts page from hp.php into a WebView and
 * replaces, once, a finished page whose title is not "S" with an error page. The tests also cover
 * clearing the texts after confirmation and reloading on refresh. A test sends texts through
 * gtp.php first when it needs them, starts the screen and then settles it. ClearResultRunnable is
 * also run directly, with state and result set by hand.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class TextInboxTest extends AppTest {

	// Lets the inbox's loader thread end and its posts run
	private static textinbox settle(textinbox inbox) {
		// The loader thread posts its results to the main looper, and idling the looper runs those
		// posts before anything is asserted.
		waitFor(() -> !inbox.loader.isAlive());
		ShadowLooper.idleMainLooper();
		return inbox;
	}

	private void sendText(String text) {
		// The reply "1" confirms the server stored the text for this account.
		assertEquals("1", ServerClient.fetch(base + "gtp.php?u=" + user + "&p=" + pass + "&t=" + text));
	}

	@Test
	public void showsTheServersPageAndReplacesAPageNotTitledSOnce() {
		// "%20" is decoded by the server's parseQuery, so the page shows "hello inbox".
		sendText("hello%20inbox");
		textinbox inbox = settle(start(textinbox.class));
		ShadowWebView web = shadowOf(inbox.webView);
		assertEquals(base + "hp.php?u=" + user, web.getLastLoadedUrl());
		String page = ServerClient.fetch(web.getLastLoadedUrl());
		assertTrue(page.contains("<title>S</title>") && page.contains("hello inbox"));
		// The shadow's title is the loaded URL, not "S": the page is replaced, the replacement kept
		WebViewClient client = web.getWebViewClient();
		// Calling onPageFinished by hand plays the end of a page load; it is expected to close the
		// progress dialog.
		client.onPageFinished(inbox.webView, web.getLastLoadedUrl());
		assertFalse(inbox.progressDialog.isShowing());
		ShadowWebView.LoadDataWithBaseURL replacement = web.getLastLoadDataWithBaseURL();
		assertTrue(replacement.data.contains(str(R.string.error)));
		// A second finish leaves the first replacement in place, because pageReplaced is already
		// set.
		client.onPageFinished(inbox.webView, "");
		assertSame(replacement, web.getLastLoadDataWithBaseURL());
		// A page titled "S" stays
		inbox.pageReplaced = false;
		inbox.webView = new WebView(inbox) {
			@Override
			public String getTitle() {
				return "S";
			}
		};
		client.onPageFinished(inbox.webView, "");
		// A fresh WebView's shadow has loaded nothing, so null means the page was kept.
		assertNull(shadowOf(inbox.webView).getLastLoadDataWithBaseURL());
		// A page with no title is replaced
		inbox.webView = new WebView(inbox) {
			@Override
			public String getTitle() {
				return null;
			}
		};
		// The "S" page did not set pageReplaced, so this title-less page is still replaced.
		client.onPageFinished(inbox.webView, "");
		assertNotNull(shadowOf(inbox.webView).getLastLoadDataWithBaseURL());
	}

	@Test
	public void clearsTheTextsOnlyAfterConfirmation() {
		sendText("hello");
		textinbox inbox = settle(start(textinbox.class));
		inbox.findViewById(R.id.btnClearText).performClick();
		assertEquals(str(R.string.askcleartext), alertText());
		click(alert(), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling leaves the one stored text in the user's texts folder.
		assertEquals(1, new File(data, "texts/" + user).list().length);
		inbox.findViewById(R.id.btnClearText).performClick();
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		// Confirming runs the clear on the loader thread. Once settled, the texts are expected to
		// be gone, the page reloaded once and state back to 0.
		settle(inbox);
		assertEquals(str(R.string.cleardone), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(data, "texts/" + user).list().length);
		assertEquals(1, shadowOf(inbox.webView).getReloadInvocations());
		assertEquals(0, inbox.state);
	}

	@Test
	public void refreshReloadsThePageWithNoToast() {
		textinbox inbox = settle(start(textinbox.class));
		// A one-element array lets the anonymous WebView record the thread that reload ran on.
		Thread[] reloadedOn = new Thread[1];
		inbox.webView = new WebView(inbox) {
			@Override
			public void reload() {
				reloadedOn[0] = Thread.currentThread();
				super.reload();
			}
		};
		inbox.findViewById(R.id.btnRefreshText).performClick();
		settle(inbox);
		assertEquals(1, shadowOf(inbox.webView).getReloadInvocations());
		// WebView is used on the UI thread only
		assertSame(Looper.getMainLooper().getThread(), reloadedOn[0]);
		// Unlike a clear, a refresh shows no toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, inbox.state);
	}

	@Test
	public void clearResultToastsByReply() {
		textinbox inbox = settle(start(textinbox.class));
		inbox.state = 1;
		String[] replies = {"1", "e", "0"};
		int[] toasts = {R.string.cleardone, R.string.error, R.string.servererror};
		// Replies "1", "e" and "0" give cleardone, error and servererror respectively.
		for (int i = 0; i < 3; i++) {
			inbox.result = replies[i];
			new ClearResultRunnable(inbox).run();
			assertEquals(str(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
	}
}

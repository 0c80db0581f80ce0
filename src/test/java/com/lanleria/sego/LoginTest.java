/*
 * Robolectric tests of the login screen PCtoPDAActivity. Each test resets or seeds shared
 * preferences, launches the activity from the package's launch intent and drives the form through
 * its views. It then checks the next started activity, the latest toast or alert, and the stored
 * preferences. The "news2.8" preference decides whether News is started first, and loginWith sets
 * it so a test reaches the form directly. Server replies are tested in two ways: through real
 * requests, where waitFor polls until the background work starts an activity or shows an alert,
 * and by setting responseCode and running LoginResultRunnable directly.
 */
package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * The activity is built from the same intent the launcher uses, and setup() runs it through
	 * create, start and resume. Any activity it starts while doing so is therefore already queued
	 * for started().
	 */
	PCtoPDAActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanleria.sego");
		return Robolectric.buildActivity(PCtoPDAActivity.class, launch).setup().get();
	}

	PCtoPDAActivity loginWith(String name, String password) {
		// Clearing drops any saved userName and pass, so the form is shown instead of going
		// straight to the main screen. Putting "1" under "news2.8" marks the news as seen, so News
		// is not started first.
		prefs().edit().clear().putString("news2.8", "1").commit();
		PCtoPDAActivity login = launch();
		((EditText) login.findViewById(R.id.etUserName)).setText(name);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// The click returns before the server's reply arrives. Callers either wait with waitFor or
		// read an alert that validation shows at once.
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void firstStartShowsNewsOnceThenTheLoginForm() {
		// With empty preferences there is neither a news flag nor a saved login.
		prefs().edit().clear().commit();
		PCtoPDAActivity login = launch();
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
		Intent newsIntent = started(login);
		assertEquals(News.class.getName(), newsIntent.getComponent().getClassName());
		News news = Robolectric.buildActivity(News.class, newsIntent).setup().get();
		news.findViewById(R.id.btnNewsOK).performClick();
		assertEquals("1", prefs().getString("news2.8", ""));
		assertTrue(news.isFinishing());
		// Hands News's result back to the login activity as if News had returned; only after that
		// is the form expected to be enabled.
		shadowOf(login).receiveResult(newsIntent, Activity.RESULT_OK, shadowOf(news).getResultIntent());
		assertTrue(login.findViewById(R.id.etUserName).isEnabled());
		// A second launch, with the flag now "1" and still no saved login, starts nothing.
		assertNull(started(launch()));
	}

	@Test
	public void registersANewUserAndOpensTheMainScreen() {
		// "Newcomer" is unknown to the server, so it is registered. The test expects the name in
		// lower case, "newcomer", in both the toast and the preferences.
		PCtoPDAActivity login = loginWith("Newcomer", "pass1");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(str(R.string.registerdone) + " newcomer", ShadowToast.getTextOfLatestToast());
		assertEquals(logged.class.getName(), started(login).getComponent().getClassName());
		assertEquals("newcomer", prefs().getString("userName", ""));
		assertEquals("pass1", prefs().getString("pass", ""));
		assertTrue(new java.io.File(data, "users.properties").exists());
	}

	@Test
	public void logsInAndRefusesAWrongPassword() {
		// The test expects user and pass to log in with the loginok toast.
		PCtoPDAActivity login = loginWith(user, pass);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(str(R.string.loginok) + " " + user, ShadowToast.getTextOfLatestToast());
		assertEquals(logged.class.getName(), started(login).getComponent().getClassName());

		// loginWith cleared the preferences first, so an empty pass shows that the refused
		// password "other" was never stored.
		PCtoPDAActivity wrong = loginWith(user, "other");
		waitFor(() -> alert() != null && alertText().endsWith(str(R.string.loginerrorpass)));
		assertNull(started(wrong));
		assertEquals("", prefs().getString("pass", ""));
		assertEquals(View.VISIBLE, wrong.findViewById(R.id.btnLogin).getVisibility());
	}

	@Test
	public void validateInputAlertsOnEmptyOrBadFields() {
		// Validation runs synchronously on the click, so each alert can be read without waiting:
		// an empty name, a space in the password and a slash in the name each give their own
		// message.
		loginWith("", "pass1");
		assertEquals(str(R.string.emptylogininfo), alertText());
		loginWith("someone", "a b");
		assertEquals(str(R.string.passworderror), alertText());
		loginWith("no/name", "pass1");
		assertEquals(str(R.string.usernameerror), alertText());
		// With both fields bad, validateInput is expected to return 3; 0 means both fields pass.
		PCtoPDAActivity login = loginWith("ab", "a b");
		assertEquals(3, login.validateInput());
		// Setting the fields directly tests validateInput apart from the views, and shows that
		// underscore, dot and hyphen are accepted.
		login.userName = "fine_name";
		login.password = "ok.pass-1";
		assertEquals(0, login.validateInput());
	}

	@Test
	public void replyCodesOtherThanSuccessKeepTheForm() {
		// Empty fields stop at validation, which leaves an activity with its form into which the
		// replies can be fed by hand.
		PCtoPDAActivity login = loginWith("", "");
		for (String code : new String[] {"3", "e"}) {
			// Reply "3" should give servererror, and another code, here "e", the generic error;
			// neither starts an activity.
			login.responseCode = code;
			new LoginResultRunnable(login).run();
			assertEquals(str(code.equals("3") ? R.string.servererror : R.string.error), alertText());
			assertNull(started(login));
		}
	}

	@Test
	public void savedCredentialsGoStraightToTheMainScreen() {
		// The preferences are not touched here, so this test relies on saved credentials already
		// being present. The activity is expected to open the main screen and finish itself.
		PCtoPDAActivity login = launch();
		assertEquals(logged.class.getName(), started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void offlineDisablesTheFormAndTappingRetries() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored; setting it to null makes the app see
		// no connection.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		PCtoPDAActivity login = launch();
		assertFalse(login.findViewById(R.id.etUserName).isEnabled());
		TextView noConnection = login.findViewById(R.id.txtConnection);
		assertEquals(View.VISIBLE, noConnection.getVisibility());
		assertEquals(str(R.string.noconnection), noConnection.getText().toString());
		assertNull(started(login));
		// Once the network is back, tapping the notice retries, and the saved login leads straight
		// to the main screen.
		shadowOf(cm).setActiveNetworkInfo(network);
		noConnection.performClick();
		assertEquals(logged.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void forgotPasswordOpensTheBrowser() {
		prefs().edit().clear().putString("news2.8", "1").commit();
		PCtoPDAActivity login = launch();
		login.findViewById(R.id.tvLostPassword).performClick();
		Intent browser = started(login);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "rp.php", browser.getDataString());
	}
}

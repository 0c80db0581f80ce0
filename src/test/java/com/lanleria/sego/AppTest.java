/*
 * Base class for the Robolectric tests. A static block starts the stub server once per JVM on a
 * free loopback port and points sego.server at it. Before each test a new user is registered and
 * saved in preferences. The helpers start activities, run the main looper while worker threads
 * finish, and read the latest alert, toast and started intent.
 */
package com.lanleria.sego;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sego.stub.SegoServer;

// Shared set-up: the server replacement on a free loopback port, a registered and saved user, and waits for the app's threads
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static File data;
	static String base;
	static int users;
	String user, pass = "secret";

	static {
		try {
			data = Files.createTempDirectory("sego").toFile();
			// Port 0 lets the system choose a free port. base is built from the bound address and
			// ends in "/", as ServerClient.baseUrl expects.
			HttpServer server = SegoServer.start(0, data);
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// The property is set before any activity starts, because ServerClient reads it when
			// an instance is created.
			System.setProperty("sego.server", base);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void registerUser() {
		// users is static, so names run user1, user2 and so on across all tests and never clash on
		// the shared server.
		user = "user" + (++users);
		// c is 581 times the sum of the first characters' codes. For user1 and secret that is 581
		// * (117 + 115) = 134792.
		ServerClient.fetch(base + "l2.php?un=" + user + "&p=" + pass + "&u=en&c=" + 581 * (user.charAt(0) + pass.charAt(0)));
		prefs().edit().putString("userName", user).putString("pass", pass).putString("news2.8", "1").commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SegoSettings", Context.MODE_PRIVATE);
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	// Runs the main looper until the condition holds, as the app's worker threads post back to it
	static void waitFor(BooleanSupplier condition) {
		// The loop allows up to 500 rounds of idling plus a 20 ms sleep, so a condition has about
		// ten seconds before the final assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertText() {
		return shadowOf(alert()).getMessage().toString();
	}

	static void click(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
		// Idling after the click runs anything the button handler posted to the main looper before
		// the test asserts.
		ShadowLooper.idleMainLooper();
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

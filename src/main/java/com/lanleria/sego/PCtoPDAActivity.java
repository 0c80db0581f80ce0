/*
 * Login screen that loads saved credentials from SegoSettings, first sends users who have not
 * accepted News through that screen, and logs in against the server on a worker thread.
 * attemptLogin checks connectivity and either opens the logged-in screen directly or, when
 * connected is set, shows a progress dialog and runs run() on loginThread. run calls requestLogin,
 * posts LoginResultRunnable to the UI thread and always signals PCtoPDAHandler to dismiss the
 * dialog. responseCode and progressDialog are the state shared by these steps.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PCtoPDAActivity extends Activity implements Runnable {
	Thread loginThread;
	String loginUrl;
	String loginResult;
	SharedPreferences preferences;
	String message;
	String userName;
	String password;
	ServerClient server = new ServerClient();  

	int pendingStep = 1;
	ProgressDialog progressDialog = null;
	String responseCode = "";
	/**
	 * Because connected is false at launch, attemptLogin opens the logged-in screen from saved
	 * credentials without contacting the server; LoginClickListener sets it to true.
	 */
	Boolean connected = false;
	String serverUrl = server.baseUrl;
	String forgotPasswordUrl;
	Intent browserIntent;
	private String newsAccepted;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after News returns, whatever the request or result code, so a declined News screen
		// still leads to a login attempt.
		attemptLogin();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final Button btnLogin = (Button) findViewById(R.id.btnLogin);
		final TextView txtConnection = (TextView) findViewById(R.id.txtConnection);
		final TextView txtForgotPassword = (TextView) findViewById(R.id.tvLostPassword);
		final EditText etUserName = (EditText) findViewById(R.id.etUserName);
		final EditText etPassword = (EditText) findViewById(R.id.etPassword);
		preferences = getSharedPreferences("SegoSettings", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		password = preferences.getString("pass", "");
		userName = userName.toLowerCase();
		// Until news2.8 holds "1", login waits for onActivityResult instead of starting here.
		newsAccepted = preferences.getString("news2.8", "");
		if ( !newsAccepted.equals("1"))
		{
			Intent i = new Intent(this, News.class);
			startActivityForResult(i, 1);
		}
		else
		{
			attemptLogin();
		}
		txtConnection.setOnClickListener(new ConnectionRetryListener(this));
		txtForgotPassword.setOnClickListener(new ForgotPasswordListener(this));
		btnLogin.setOnClickListener(new LoginClickListener(this, etUserName, etPassword));

	}

	// Returns 0 when both fields are valid, 2 for a bad password, 3 for a bad user name
	public final int validateInput() {
		// One pattern requiring 3 to 20 characters checks both fields; the user name check runs
		// last, so when both fail the result is 3.
		int result = 0;
		String regex = "^[A-Za-z0-9-_.]{3,20}$";
		Boolean matched;

		Pattern p;

		p = Pattern.compile(regex);
		Matcher m = p.matcher(this.password);
		matched = m.matches();
		if (matched == false) {
			result = 2;
		}

		m = p.matcher(this.userName);

		matched = m.matches();
		if (matched == false) {
			result = 3;
		}
		return result;
	}

	/**
	 * finish() does not end this method, so the logged-in activity still starts after this screen
	 * is marked to close.
	 */
	private void openLoggedIn() {
		Intent intentOpenLoggedIn = new Intent(this, logged.class);
		finish();
		startActivity(intentOpenLoggedIn);
	}

	/**
	 * Runs on loginThread; any exception, including charAt on an empty field, is shown in a toast
	 * posted to the UI thread, and the result becomes "e".
	 */
	private String requestLogin() {
		String result;

		try {
			String language = Locale.getDefault().getLanguage();
			// check value sent along with the credentials
			int check = 581 * (userName.charAt(0) + password.charAt(0));
			// c is 581 times the sum of the first characters of user name and password; for "bob"
			// and "pw1" it is 581 * (98 + 112) = 122010.
			this.loginUrl = this.server.baseUrl + "l2.php?un=" + userName + "&p=" + password + "&u=" + language + "&c=" + String.valueOf(check);
			this.loginResult = ServerClient.fetch(this.loginUrl);
			result = this.loginResult;

		} catch (Exception e) {
			runOnUiThread(new ToastRunnable(getBaseContext(), e.toString()));
			result = "e";
		}

		return result;
	}

	/**
	 * Disables the form and hides the login button; only when connected is false does it also show
	 * the no-connection text and toast, so during a server login it just locks the form.
	 */
	private void showConnectionError() {
		((EditText) findViewById(R.id.etUserName)).setEnabled(false);
		((Button) findViewById(R.id.btnLogin)).setVisibility(View.INVISIBLE);
		((EditText) findViewById(R.id.etPassword)).setEnabled(false);
		if (connected == false) {
			((TextView) findViewById(R.id.txtConnection)).setText(R.string.noconnection);
			((TextView) findViewById(R.id.txtConnection)).setVisibility(TextView.VISIBLE);
			Toast.makeText(getBaseContext(), R.string.nointernet, Toast.LENGTH_LONG).show();
			((TextView) findViewById(R.id.txtLink)).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * When online with both fields non-empty, connected true starts the server request and
	 * connected false opens the logged-in screen at once; empty fields only show the form; offline
	 * clears connected and shows the connection error.
	 */
	public final void attemptLogin() {
			if (ServerClient.isOnline(this) == true) {
				showLoginForm();
				if (!this.userName.equals("") && !this.password.equals("")) {
					if (this.connected == true) {
						showConnectionError();
						message = getString(R.string.connecting);
						progressDialog = ProgressDialog.show(this, "",message.subSequence(0, message.length() - 1), true, false);
						loginThread = new Thread(this);
						loginThread.start();
					} else {
						openLoggedIn();
					}
				}
			} else {
				this.connected = false;
				showConnectionError();
			}
		}

	/**
	 * Back sends the whole task to the background instead of finishing this screen, and the key is
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public final void showAlert(String title, String message) {
		AlertDialog alertDialog2;
		alertDialog2 = new AlertDialog.Builder(this).create();
		alertDialog2.setTitle(title);
		alertDialog2.setMessage(message);
		alertDialog2.setIcon(R.drawable.dialog_icon);
		alertDialog2.setButton("OK", new LoginAlertOkListener(this));
		alertDialog2.show();
	}

	public final void showLoginForm() {
		((Button) findViewById(R.id.btnLogin)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtConnection)).setVisibility(TextView.INVISIBLE);
		((TextView) findViewById(R.id.txtLink)).setVisibility(View.VISIBLE);
		((EditText) findViewById(R.id.etUserName)).setEnabled(true);
		((EditText) findViewById(R.id.etPassword)).setEnabled(true);
	}

	/**
	 * The finally block signals the handler even if requestLogin or the post throws, so the
	 * progress dialog is always dismissed; the result runnable is queued before that message.
	 */
	@Override
	public void run() {

		try {
			responseCode = requestLogin();
			runOnUiThread(new LoginResultRunnable(this));
		} finally {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created while the activity is constructed, so it delivers on the thread that builds the
	 * activity.
	 */
	private final Handler handler = new PCtoPDAHandler(this);

	public final void onLoginSuccess() {
		// Code "4" changes only the toast wording; both branches save the credentials and open the
		// logged-in screen.
		if ((this.responseCode != null) && this.responseCode.equals("4")) {
			message = getString(R.string.registerdone)+ " " + this.userName;
		} else {

			message = getString(R.string.loginok) + " " + this.userName;
		}
		Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
		userName = userName.toLowerCase();
		SharedPreferences.Editor editor = getSharedPreferences("SegoSettings", MODE_PRIVATE).edit();
		editor.putString("userName", userName );
		editor.putString("pass", this.password );
		// Commit the edits!
		editor.commit(); 
		openLoggedIn();
	}
}

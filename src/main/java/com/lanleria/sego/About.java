/*
 * Shows the about screen with a version label and buttons for donation, pro purchase, rating,
 * license, feedback and social links, each wired in onCreate to its own listener class. For
 * feedback, showFeedbackDialog hands the dialog's EditText to FeedbackSendListener. uploadText
 * then builds feedUrl from the credentials and starts a Thread on this run(). run fetches the URL
 * through ServerClient, keeps the reply in response and posts FeedbackResultRunnable to the UI
 * thread. It always sends message 0 to AboutHandler at the end. The credentials come from
 * SegoSettings in onCreate, so onCreate must run before uploadText.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class About extends Activity implements Runnable {

	private Button donateButton;
	private Button buyProButton;
	private Button rateButton;
	private Button licenseButton;
	private Button feedbackButton;
	/**
	 * Loaded from SegoSettings in onCreate, with userName lower-cased there; both go into the
	 * feedback URL as u= and p=.
	 */
	String userName, password, email;
	SharedPreferences preferences;
	ImageButton facebookButton, twitterButton;
	String serverUrl;
	private TextView versionLabel;
	/**
	 * Shared ServerClient: its baseUrl seeds the field below and its fetch performs the request in
	 * run().
	 */
	ServerClient helper = new ServerClient();
	/**
	 * Feedback text read by uploadText; it starts empty, which uploadText treats as nothing to
	 * send.
	 */
	String text = "";
	String baseUrl = helper.baseUrl;
	String feedUrl;
	String response;
	Dialog feedbackDialog;
	Thread worker;
	int state = 0;
	String language;
	String dialogText;
	String proUrl;
	String donateUrl;
	String twitterUrl;
	String facebookUrl;
	Intent viewIntent;
	String encodedText;
	ProgressDialog progressDialog;
	
	/**
	 * Receives an empty message 0 from run() after every upload attempt, whether it succeeded or
	 * failed.
	 */
	private Handler handler =  new AboutHandler(this);

	/**
	 * run() executes on the worker thread, so the result handling is moved to the UI thread here.
	 */
	private void postResultToUi() {
		runOnUiThread(new FeedbackResultRunnable(this));
	}

	/**
	 * Starts the thread which sends the user typed text to server to add them
	 * into database.
	 */
	public final void uploadText() {
		// Empty text only shows a toast; no dialog or thread is started.
		if (text.equals("")) {
			Toast.makeText(getBaseContext(), R.string.emptytext,
					Toast.LENGTH_LONG).show();
		} else {
			// Replace the URL schemes with placeholder tokens

			text = text.replaceAll("http://", "SeGo1167");
			text = text.replaceAll("ftp://", "SeGo581");
			text = text.replaceAll("https://", "SeGo1976");
			encodedText = Uri.encode(text);

			dialogText = getString(R.string.uploading);
			// The dialog shows the uploading string without its final character; it is
			// indeterminate and not cancelable.
			progressDialog = ProgressDialog.show(About.this, "", dialogText
					.subSequence(0, dialogText.length() - 1), true, false);

			// This is the url to add the feedback to database
			feedUrl = serverUrl + "feed.php?" + "u=" + userName + "&p="
					+ password + "&t=" + encodedText;
			// Finally run the thread which upload the feedback data to server
			worker = new Thread(this);
			// The thread runs this activity's run(), which reads feedUrl, so feedUrl has to be
			// assigned before start().
			worker.start();
		}
	}

	/**
	 * Shows simple alert dialog
	 * 
	 * @param title
	 * @param message
	 */
	public final void showAlert(String title, String message) {
		// Alert dialog Creation
		AlertDialog alertDialog = new AlertDialog.Builder(About.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.dialog_icon);
		alertDialog.setButton("OK", new AboutNoopListener(this));
		// Visualize the dialog
		alertDialog.show();
	}

	/**
	 * Shows the dialog where the user enter feedback text by himself.
	 */
	public final void showFeedbackDialog() {
		// A new Dialog is built on every call and replaces any earlier one held in feedbackDialog.
		feedbackDialog = new Dialog(About.this);
		feedbackDialog.setContentView(R.layout.feedback_dialog);
		dialogText = getString(R.string.feedtitle);
		feedbackDialog.setTitle(dialogText);
		// The EditText is passed to the send listener so the typed text can be read when OK is
		// pressed.
		EditText input = (EditText) feedbackDialog.findViewById(R.id.etText);
		((Button) feedbackDialog.findViewById(R.id.btnDialogOk))
				.setOnClickListener(new FeedbackSendListener(this, input));
		((Button) feedbackDialog.findViewById(R.id.btnDialogCancel))
				.setOnClickListener(new AboutDismissListener(this));
		feedbackDialog.show();
	}

	// Method to create and handle the screen when it's created (called at first
	// time)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Mode 0 opens SegoSettings as a private preference file; missing keys fall back to empty
		// strings.
		preferences = getSharedPreferences("SegoSettings", 0);
		userName = preferences.getString("userName", "");
		userName = userName.toLowerCase();
		password = preferences.getString("pass", "");
		email = preferences.getString("email", "");

		versionLabel = (TextView) findViewById(R.id.tvVersion);

		Locale locale = Locale.getDefault();
		language = locale.getLanguage();

		// serverUrl is copied before the Turkish suffix is appended, so feedUrl uses the
		// unsuffixed base; only baseUrl gains turkish/ when the locale language is tr.
		serverUrl = baseUrl;
		if (language.equals("tr"))
			baseUrl += "turkish/";

		// A missing package only prints a stack trace and leaves the version label as the layout
		// defines it.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionLabel.setText(this.getString(R.string.app_name)
					+ " version " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		donateButton = (Button) findViewById(R.id.btndonate);
		donateButton.setOnClickListener(new DonateClickListener(this));

		buyProButton = (Button) findViewById(R.id.btnBuyPro);
		buyProButton.setOnClickListener(new BuyProClickListener(this));

		rateButton = (Button) findViewById(R.id.btnRate);
		rateButton.setOnClickListener(new RateClickListener(this));

		licenseButton = (Button) findViewById(R.id.btnlicense);
		licenseButton.setOnClickListener(new EulaClickListener(this));

		feedbackButton = (Button) findViewById(R.id.btnfeedback);
		feedbackButton.setOnClickListener(new AboutFeedbackListener(this));

		facebookButton = (ImageButton) findViewById(R.id.btnFaceIcon);
		facebookButton.setOnClickListener(new FacebookClickListener(this));

		twitterButton = (ImageButton) findViewById(R.id.btnTwitIcon);
		twitterButton.setOnClickListener(new TwitterClickListener(this));

		// Open the feedback dialog when the "feedback" extra is set
		boolean showFeedback = false;
		// Without extras showFeedback stays false; with extras the feedback value is cast to
		// Boolean and unboxed.
		if (getIntent().getExtras() != null)
			showFeedback = (Boolean) getIntent().getExtras().get("feedback");
		if (showFeedback) {
			showFeedbackDialog();
		}
	}

	// Sends the feedback to the server on the worker thread
	public void run() {

		try {

			// response is assigned before postResultToUi so the runnable can read it on the UI
			// thread.
			response = this.helper.fetch(feedUrl);

			postResultToUi();
		} catch (Exception e) {
			// Do nothing
			postResultToUi();
			// On failure the result runnable still runs, with response left at its previous value
			// (null before any success).
			return;
		} finally {
			// finally runs after both the normal path and the early return, so the handler always
			// gets message 0.
			handler.sendEmptyMessage(0);
		}
	}
}

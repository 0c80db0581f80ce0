/*
 * Shows the user's text inbox in a web view and drives it from a background thread whose work
 * depends on state: 0 loads the page, 1 asks the server to clear texts and reloads, and 2 only
 * reloads. Listeners set state and start loader, and run() posts web view work and result toasts
 * to the UI thread, then signals the handler.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;

public class textinbox extends Activity implements Runnable {
	WebView webView;
	Thread loader;
	String userName;
	String hpUrl;
	String cpUrl;
	String message;
	String result;
	String title;
	SharedPreferences prefs;
	ServerClient client = new ServerClient();
	ProgressDialog progressDialog = null;
	/**
	 * Written on the UI thread before loader starts, and read by run() and ClearResultRunnable.
	 */
	int state = 0;
	Boolean pageReplaced = false;

	private Handler handler = new TextInboxHandler(this);

	/**
	 * ClearResultRunnable only shows a toast when state is 1, so this can be called from every
	 * state.
	 */
	private void setupWebView() {
		runOnUiThread(new ClearResultRunnable(this));
		runOnUiThread(new WebViewCallRunnable(this, WebViewCallRunnable.SET_CLIENT));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textinbox);

		webView = (WebView) findViewById(R.id.webview);

		prefs = getSharedPreferences("SegoSettings", 0);
		userName = prefs.getString("userName", "");
		// Lowercased, so the same name always builds the same hp and cp URLs.
		userName = userName.toLowerCase();
		hpUrl = client.baseUrl + "hp.php?u=" + userName;
		cpUrl = client.baseUrl + "cp.php?u=" + userName;

		message = getString(R.string.pleasewait);
		// The wait text drops its last character; an empty string would make subSequence throw.
		progressDialog = ProgressDialog.show(this, "",
				message.subSequence(0, message.length() - 1), true, false);
		state = 0;
		loader = new Thread(this);
		loader.start();
		Button clearButton = (Button) findViewById(R.id.btnClearText);
		clearButton.setOnClickListener(new ClearTextClickListener(this));
		Button refreshButton = (Button) findViewById(R.id.btnRefreshText);
		refreshButton.setOnClickListener(new RefreshTextClickListener(this));
	}

	public void run() {
		try {
			if (state == 0) {
				runOnUiThread(new WebViewCallRunnable(this, WebViewCallRunnable.LOAD));
				setupWebView();
			}
			if (state == 1) {
				result = ServerClient.fetch(cpUrl);
				setupWebView();
				runOnUiThread(new WebViewCallRunnable(this, WebViewCallRunnable.RELOAD));
			}
			if (state == 2) {
				runOnUiThread(new WebViewCallRunnable(this, WebViewCallRunnable.RELOAD));
				setupWebView();
			}
		} catch (Exception e) {
			runOnUiThread(new ToastRunnable(getApplicationContext(), e.getMessage()));
		} finally {
			// Runs on both success and failure, so the handler always receives message 0.
			handler.sendEmptyMessage(0);
		}
	}
}

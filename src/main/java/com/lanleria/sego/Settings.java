/*
 * Settings screen that loads the saved device type and e-mail from SegoSettings, shows the app
 * version and wires each button to its listener. When no e-mail is saved it fetches one from the
 * server on requestThread, and SettingsSaveListener uses the same thread path to send a changed
 * e-mail. requestKind chooses which URL run fetches; run always hands off to
 * SettingsResultRunnable on the UI thread and then messages SettingsHandler.
 */
package com.lanleria.sego;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class Settings extends Activity implements Runnable {
	String deviceType = "";
	String userName;
	String password;
	String savedEmail = "";
	String emailResult;
	String recoveryResult;
	private Button saveButton ;
	private Button logoutButton ;
	private Button aboutButton ;
	private Button feedbackButton ;
	private Button rateButton ;
	private Button donateButton ;
	private Button cancelButton ;
	private TextView deviceTypeField ;
	private TextView versionTextView ;
	RadioButton RadioPhone;
	RadioButton RadioTablet;
	ServerClient server = new ServerClient();  
	String serverUrl = server.baseUrl;
	String emailRequestUrl;
	String deviceTypeText;
	String deviceTypeName= "";
	ProgressDialog progressDialog;
	String waitMessage;
	private final Handler handler = new SettingsHandler(this);
	/**
	 * 1 fetches emailRequestUrl and 2 fetches recoveryRequestUrl; it must be set before
	 * requestThread starts.
	 */
	int requestKind;
	Thread requestThread;
	String recoveryRequestUrl;
	String email;
	String donateUrl;
	EditText emailField;
	Intent intent;
	SharedPreferences preferences;

	/**
	 * Posts SettingsResultRunnable so the fetched result is handled on the UI thread, not on
	 * requestThread.
	 */
	private void updateUi()
	{
		runOnUiThread(new SettingsResultRunnable(this));
	}

	public final void showAlert(String title, String message )
	{
		AlertDialog alertDialog2;
		alertDialog2 = new AlertDialog.Builder(this).create();
		alertDialog2.setTitle(title);

		alertDialog2.setMessage(message);
		alertDialog2.setIcon(R.drawable.dialog_icon);

		alertDialog2.setButton("OK", new SettingsAlertOkListener(this));
		alertDialog2.show();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		this.saveButton = (Button) this.findViewById(R.id.btnSave);
		this.cancelButton = (Button) this.findViewById(R.id.btnCancel);
		this.logoutButton = (Button) this.findViewById(R.id.btnLogout);
		this.aboutButton = (Button) this.findViewById(R.id.btnAbout);
		this.donateButton = (Button) this.findViewById(R.id.btndonate);
		this.rateButton = (Button) this.findViewById(R.id.btnRate);
		this.feedbackButton = (Button) this.findViewById(R.id.btnfeedback);
		RadioPhone = (RadioButton) this.findViewById(R.id.radioPhone);
		RadioTablet = (RadioButton) this.findViewById(R.id.radioTablet);
		this.emailField = (EditText) this.findViewById(R.id.etEmail);
		this.deviceTypeField = (TextView) this.findViewById(R.id.tvDeviceType1);
		this.versionTextView= (TextView) this.findViewById(R.id.tvVersion);
		preferences = getSharedPreferences("SegoSettings", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		userName = userName.toLowerCase();
		password = preferences.getString("pass", "");
		savedEmail = preferences.getString("email", "");
		deviceType = preferences.getString("deviceType", "");

		// A stored "0" means phone and "1" means tablet; any other value, such as nothing saved
		// yet, lets ServerClient.isTablet choose the radio and the label.
		if (deviceType.equals("0")) {
			RadioPhone.setChecked(true);
			deviceTypeName = getString(R.string.phone);
		}
		else if (deviceType.equals("1")) {
			RadioTablet.setChecked(true);
			deviceTypeName = getString(R.string.tablet);
		}
		else {
			if (ServerClient.isTablet(getApplicationContext()) == true)
			{
				RadioTablet.setChecked(true);
				deviceTypeName = getString(R.string.tablet);
			}
			else {
				deviceTypeName = getString(R.string.phone);
				RadioPhone.setChecked(true);
			}
		}
		deviceTypeText = getString(R.string.devicetype1) + " " + deviceTypeName + ". " + getString(R.string.devicetype2);
		deviceTypeField.setText(deviceTypeText);

		// If the package is not found, the stack trace is printed and the version text stays
		// unset.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTextView.setText(getString(R.string.app_name) + " version " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		savedEmail = preferences.getString("email", "");
		// email keeps the value loaded here so SettingsSaveListener can tell whether the user
		// changed it.
		email = savedEmail;
		emailField.setText(savedEmail);
		// Only an empty saved e-mail triggers the gem.php request, run with requestKind 2.
		if (savedEmail.equals("")) {
			recoveryRequestUrl = this.server.baseUrl + "gem.php?u=" + userName + "&p=" + password;
			waitMessage = getString(R.string.pleasewait);
			progressDialog = ProgressDialog.show(this, "", waitMessage.subSequence(0, waitMessage.length() - 1), true, false);
			requestKind = 2;
			requestThread = new Thread(this);
			requestThread.start();
		}

		this.saveButton.setOnClickListener(new SettingsSaveListener(this));
		this.aboutButton.setOnClickListener(new SettingsAboutListener(this));
		this.cancelButton.setOnClickListener(new SettingsCloseListener(this));
		this.logoutButton.setOnClickListener(new SettingsLogoutListener(this));
		this.donateButton.setOnClickListener(new SettingsDonateListener(this));
		this.rateButton.setOnClickListener(new SettingsRateListener(this));
		this.feedbackButton.setOnClickListener(new SettingsFeedbackListener(this));

	}

	@Override
	public void run() {

		try {
			// Exactly one fetch runs per thread, picked by requestKind; any other kind fetches
			// nothing but still updates the UI.
			if (requestKind == 1) {
				emailResult = ServerClient.fetch(emailRequestUrl);
			}
			if (requestKind == 2) {
				recoveryResult = ServerClient.fetch(this.recoveryRequestUrl);
			}
			updateUi();
		} catch (Exception e) {
			// A failed fetch still calls updateUi, and the result fields keep whatever they held
			// before.
			updateUi();
		} finally {
			// SettingsHandler's handleMessage is empty, so this message causes no action by
			// itself.
			handler.sendEmptyMessage(0);

		}


	}

}

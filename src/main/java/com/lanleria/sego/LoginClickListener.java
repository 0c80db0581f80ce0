/*
 * Login button handler that copies the typed credentials into PCtoPDAActivity, rejects empty or
 * malformed input with an alert, and otherwise calls attemptLogin.
 */
package com.lanleria.sego;

import android.view.View;
import android.widget.EditText;

final class LoginClickListener
    implements android.view.View.OnClickListener
{

    LoginClickListener(PCtoPDAActivity PCtoPDAActivityParam, EditText usernameInput, EditText passwordInput)
    {
        super();
        activity = PCtoPDAActivityParam;
        usernameField = usernameInput;
        passwordField = passwordInput;
    }

    @Override
    public final void onClick(View view)
    {
        // Setting connected first makes attemptLogin take the server-request branch instead of
        // opening the logged-in screen straight from the entered credentials.
        activity.connected = true;
        activity.userName = usernameField.getText().toString();
        // The user name is lower-cased before it is checked, so "Bob" is validated and sent as
        // "bob".
        activity.userName = activity.userName.toLowerCase();
        activity.password = passwordField.getText().toString();
        if(activity.userName.equals("") || activity.password.equals(""))
        {
            activity.showAlert(activity.getString(R.string.login), activity.getString(R.string.emptylogininfo));
            return;
        }
        // When both fields fail, validateInput returns 3, so only the user name error is shown.
        if(activity.validateInput() == 2)
        {
            activity.showAlert(activity.getString(R.string.login), activity.getString(R.string.passworderror));
            return;
        }
        if(activity.validateInput() == 3)
        {
            activity.showAlert(activity.getString(R.string.login), activity.getString(R.string.usernameerror));
            return;
        } else
        {
            activity.attemptLogin();
            return;
        }
    }

    final PCtoPDAActivity activity;
    private final EditText usernameField;
    private final EditText passwordField;
}

/*
 * Runs on the UI thread after the login worker finishes and turns PCtoPDAActivity.responseCode
 * into either a successful login or an alert followed by re-enabling the login form.
 */
package com.lanleria.sego;

final class LoginResultRunnable
    implements Runnable
{

    LoginResultRunnable(PCtoPDAActivity PCtoPDAActivityParam)
    {
        super();
        activity = PCtoPDAActivityParam;
    }

    // "0" wrong password, "1"/"2" logged in, "3" server error, "4" registered
    @Override
    public final void run()
    {
        if(activity.responseCode.equals("0"))
        {
            activity.message = activity.userName + " : " + activity.getString(R.string.loginerrorpass);
            activity.showAlert(activity.getString(R.string.password), activity.message);
            activity.showLoginForm();
        } else
        if(activity.responseCode.equals("1") || activity.responseCode.equals("2"))
            activity.onLoginSuccess();
        else
        if(activity.responseCode.equals("3"))
        {
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.servererror));
            activity.showLoginForm();
        } else
        if(activity.responseCode.equals("4"))
            activity.onLoginSuccess();
        else
        {
            // Any other value lands here, including "e", which requestLogin returns when its
            // request throws.
            activity.showAlert(activity.getString(R.string.app_name), activity.getString(R.string.error));
            activity.showLoginForm();
        }
    }

    final PCtoPDAActivity activity;
}

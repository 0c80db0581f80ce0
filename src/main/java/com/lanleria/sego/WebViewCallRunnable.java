/*
 * Each instance is built for one call code and, when posted, performs only the matching action on
 * the webView of textinbox.
 */
package com.lanleria.sego;

/**
 * Makes one of the loader thread's WebView calls on the UI thread, the only thread that may use a
 * WebView: loads the inbox page, reloads it, or installs the page client that checks page titles.
 */
final class WebViewCallRunnable implements Runnable {
	static final int LOAD = 0, RELOAD = 1, SET_CLIENT = 2;
	final textinbox owner;
	final int call;

	WebViewCallRunnable(textinbox activity, int call) {
		this.owner = activity;
		this.call = call;
	}

	public final void run() {
		// The codes are checked in separate ifs. Since call holds a single value, exactly one
		// branch runs for 0 to 2 and none runs for any other value.
		if (call == LOAD)
			owner.webView.loadUrl(owner.hpUrl);
		if (call == RELOAD)
			owner.webView.reload();
		if (call == SET_CLIENT)
			owner.webView.setWebViewClient(new PageFinishedClient(owner));
	}
}

package com.lanleria.sego;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {
	final textinbox owner;

	PageFinishedClient(textinbox activity) {
		this.owner = activity;
	}

	public final void onPageFinished(WebView webView, String page) {
		// Every finished load closes the wait dialog, including the load of the replacement page.
		owner.progressDialog.dismiss();
		// A page whose title is not "S" is replaced once by a fixed error page
		if (!owner.pageReplaced) {
			// The flag stops the replacement page from being replaced again when it finishes
			// loading.
			owner.title = owner.webView.getTitle();
			if (!"S".equals(owner.title)) {
				owner.webView.stopLoading();
				String errorPage = "<html><body>" + owner.getString(R.string.error) + "</body></html>";
				owner.webView.loadDataWithBaseURL("", errorPage, "text/html", "UTF-8",
						"");
				owner.pageReplaced = true;
			}
		}
	}
}

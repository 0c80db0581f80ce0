/*
 * Carries a context and a message to the UI thread and shows them as a long toast when run.
 */
package com.lanleria.sego;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a long toast for a worker thread, which has no looper to show one itself. Posted with
 * runOnUiThread.
 */
final class ToastRunnable implements Runnable {
	final Context context;
	final String text;

	ToastRunnable(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	public final void run() {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}

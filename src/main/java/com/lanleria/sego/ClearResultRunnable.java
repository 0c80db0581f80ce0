/*
 * Reports the server's reply to a text-clear request as a toast on the UI thread.
 */
package com.lanleria.sego;

import android.widget.Toast;

final class ClearResultRunnable implements Runnable {
	final textinbox owner;

	ClearResultRunnable(textinbox activity) {
		this.owner = activity;
	}

	public final void run() {
		// Only state 1 has a result to show: "1" means cleared, "e" means an error, and anything
		// else is a server error.
		if (this.owner.state == 1) {
			if (this.owner.result.equals("1"))
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.cleardone, Toast.LENGTH_SHORT).show();
			else if (this.owner.result.equals("e"))
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.error, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this.owner.getApplicationContext(),
						R.string.servererror, Toast.LENGTH_LONG).show();
		}
	}
}

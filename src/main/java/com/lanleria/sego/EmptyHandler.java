/*
 * Handler subclass that receives messages and ignores every one of them.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {
	}

}

/*
 * Any message it receives resets the inbox's state field to 0, whatever the message holds.
 */
package com.lanleria.sego;

import android.os.Handler;
import android.os.Message;

final class TextInboxHandler extends Handler {

    final textinbox inbox;

    TextInboxHandler(textinbox _inbox) {
        this.inbox = _inbox;
    }

    @Override
    public final void handleMessage(Message message) {
        inbox.state = 0;
    }
}

/*
 * Wraps one URLConnection so a caller can run connect and the length read as a single task and
 * collect the result later.
 */
package com.lanleria.sego;

import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Connects and reads the content length off the UI thread, where the platform refuses network
 * access. getContentLength returns -1 when the length is unknown.
 */
final class ContentLengthCallable implements Callable<Integer> {
	final URLConnection connection;

	ContentLengthCallable(URLConnection connection) {
		this.connection = connection;
	}

	/**
	 * A connect failure is thrown out of call rather than turned into -1, so the caller sees it as
	 * the task's exception.
	 */
	public final Integer call() throws Exception {
		connection.connect();
		return connection.getContentLength();
	}
}

/*
 * Static helpers for the app's server calls and device checks. fetch reads a whole HTTP response
 * body into a string, isOnline asks ConnectivityManager for a connected network, and isTablet
 * tests the screen size class. Callers must run fetch off the UI thread, because it blocks on the
 * network.
 */
package com.lanleria.sego;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerClient {
	// Base URL of the server, ending in "/"; the system property sego.server points it at a machine
	String baseUrl = System.getProperty("sego.server", "");

	// Requests the url and returns the body, or "e" when the request fails
	public static String fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			connection.disconnect();
			// The body is always decoded as UTF-8. An HTTP error status makes getInputStream
			// throw, so that case also returns "e".
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "e";
		}
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isTablet(Context context) {
		// Keeps only the size bits and accepts LARGE or XLARGE, because XLARGE is the higher
		// constant. SMALL and NORMAL screens count as phones.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

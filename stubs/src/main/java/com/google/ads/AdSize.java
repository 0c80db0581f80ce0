// Stand-in for the ad service's banner size.
package com.google.ads;

public class AdSize {
	/**
	 * Carries no dimensions here, unlike the library's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}

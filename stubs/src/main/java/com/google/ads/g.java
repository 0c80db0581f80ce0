// Stand-in for the ad service's banner size.
package com.google.ads;

public class g {
	public static final g a = new g();
}

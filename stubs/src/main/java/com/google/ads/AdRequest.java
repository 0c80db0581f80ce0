// Stand-in for the ad service's ad request.
package com.google.ads;

/**
 * Empty here; the library's request offers targeting and test-device setters.
 */
public class AdRequest {
}

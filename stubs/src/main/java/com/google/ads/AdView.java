// Stand-in for the ad service's banner view: a plain view that shows nothing and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	/**
	 * Size and ad unit ID are ignored here; the library's view uses them to size and request its
	 * banner.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	// Would load an ad for the request; the stand-in loads none
	public void loadAd(AdRequest request) {
	}
}

/*
 * Gives every subclass the shared ImageLoader singleton through the protected imageLoader field.
 */
package com.lanleria.sego;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}

package com.lanleria.sego;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
	protected com.a.a.b.e imageLoader = com.a.a.b.e.a();
}

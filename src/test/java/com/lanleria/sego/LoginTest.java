package com.lanleria.sego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void firstStartShowsNewsOnceThenTheLoginForm() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanleria.sego");
		PCtoPDAActivity login = Robolectric.buildActivity(PCtoPDAActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
		assertTrue(login.findViewById(R.id.etUserName).isEnabled());
		Intent news = shadowOf(login).getNextStartedActivity();
		assertEquals(News.class.getName(), news.getComponent().getClassName());
	}
}

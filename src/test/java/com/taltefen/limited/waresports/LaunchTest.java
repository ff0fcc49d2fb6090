/*
 * Checks launch routing. DebugActivity starts the splash screen, which stores the server address
 * and host from resources and finishes at once. Splash then opens sign-in or home, depending on
 * the stored Logged flag.
 */
package com.taltefen.limited.waresports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	
	/**
	 * Follows DebugActivity to splash and returns the intent that splash started.
	 */
	private Intent launch() {
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		Intent splash = shadowOf(debug).getNextStartedActivity();
		assertEquals(TaltefenSplashActivity.class.getName(), splash.getComponent().getClassName());
		TaltefenSplashActivity activity = Robolectric.buildActivity(TaltefenSplashActivity.class, splash).setup().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void launchStoresServerAndRoutesBySignIn() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(TaltefenLoginActivity.class.getName(), launch().getComponent().getClassName());
		// The test build's api_url is this local address, and its host is stored as Domain.
		assertEquals("http://127.0.0.1:8080/", context.getSharedPreferences("Api", 0).getString("Api", ""));
		assertEquals("127.0.0.1", context.getSharedPreferences("Api", 0).getString("Domain", ""));
		// With Logged set to "True", the next launch goes to home.
		context.getSharedPreferences("User", 0).edit().putString("Logged", "True").commit();
		assertEquals(TaltefenHomeActivity.class.getName(), launch().getComponent().getClassName());
	}
}

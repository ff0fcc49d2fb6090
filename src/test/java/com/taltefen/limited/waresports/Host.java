package com.taltefen.limited.waresports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the tests need of the host: the backend replacement, the main looper, started screens. */
final class Host {
	
	/** Starts the backend replacement on a copy of stubs/data.properties (plus the given lines) and points the app at it. */
	static BackendServer server(String... lines) throws Exception {
		File data = File.createTempFile("backend", ".properties");
		data.deleteOnExit();
		Files.write(data.toPath(), Files.readAllBytes(new File("stubs/data.properties").toPath()));
		Files.write(data.toPath(), String.join("\n", lines).concat("\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
		BackendServer server = new BackendServer(0, data);
		server.start();
		prefs("Api").edit().putString("Api", "http://127.0.0.1:" + server.port() + "/").putString("Domain", "127.0.0.1").commit();
		return server;
	}
	
	/** Signs the demo user of stubs/data.properties in, as sign-in leaves the prefs. */
	static void signedIn() {
		prefs("Api").edit().putString("Email", "demo @gmail.com").putString("Password", "demo123").commit();
		prefs("User").edit().putString("Logged", "True").commit();
	}
	
	static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/** Types the username and password into the sign-in screen and taps Sign In. */
	static void signIn(TaltefenLoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.LoginUsername)).setText(username);
		((EditText) login.findViewById(R.id.Password)).setText(password);
		login.findViewById(R.id.Login).performClick();
	}
	
	/** Signs in from a new sign-in screen and checks that it opens home. */
	static void assertSignsIn(String username, String password) {
		TaltefenLoginActivity login = Robolectric.buildActivity(TaltefenLoginActivity.class).setup().get();
		signIn(login, username, password);
		idleUntil(login::isFinishing);
		assertEquals(TaltefenHomeActivity.class.getName(), started(login));
	}
	
	/** Runs the main looper until the condition holds: answers from the server arrive there. */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("condition not met in 10 s");
			}
			idleFor(20);
		}
	}
	
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** The class name of the screen the activity started last, or null. */
	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}
	
	/** Makes the active network a VPN. */
	static void vpn() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
	}
}

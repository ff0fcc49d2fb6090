/*
 * Tests of the profile screen against the backend replacement, with the demo user signed in. The
 * screen shows the user's details in disabled fields. It checks the password-change form locally
 * before asking the server, and stores a new password that then works at sign-in. A failed or
 * unreadable load is reported with a toast, and the dialog is dismissed.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	
	/**
	 * Returns the text of the TextView with the given id.
	 */
	private String text(TaltefenProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}
	
	/**
	 * Fills the three password fields and taps change; toasts are reset first, so a later check
	 * sees only this attempt's toast.
	 */
	private void change(TaltefenProfileActivity profile, String old, String password, String confirm) {
		((EditText) profile.findViewById(R.id.OldPass)).setText(old);
		((EditText) profile.findViewById(R.id.NewPass)).setText(password);
		((EditText) profile.findViewById(R.id.ConfirmPass)).setText(confirm);
		ShadowToast.reset();
		profile.findViewById(R.id.materialbutton1).performClick();
	}
	
	private TaltefenProfileActivity openLoaded() {
		TaltefenProfileActivity profile = Robolectric.buildActivity(TaltefenProfileActivity.class).setup().get();
		// The screen counts as loaded once the number field, filled from the server's answer, is
		// no longer empty.
		idleUntil(() -> !text(profile, R.id.Number).isEmpty());
		return profile;
	}
	
	@Test
	public void profileShowsTheUserInDisabledFields() throws Exception {
		BackendServer server = server();
		signedIn();
		TaltefenProfileActivity profile = openLoaded();
		assertEquals("demo", text(profile, R.id.Username));
		assertEquals("demo@gmail.com", text(profile, R.id.Email2));
		assertEquals("01700000000", text(profile, R.id.Number));
		assertFalse(profile.findViewById(R.id.Username).isEnabled());
		assertFalse(profile.findViewById(R.id.Email2).isEnabled());
		assertFalse(profile.findViewById(R.id.Number).isEnabled());
		server.stop();
	}
	
	@Test
	public void changePasswordChecksThenStoresTheNewOne() throws Exception {
		BackendServer server = server();
		signedIn();
		TaltefenProfileActivity profile = openLoaded();
		// These three checks are answered at once, with no waiting: empty fields, a mismatch, then
		// a five-character password under the six-character minimum.
		change(profile, "demo123", "", "");
		assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
		change(profile, "demo123", "newpass1", "newpass2");
		assertEquals("New Password And Confirm Password Do Not Match", ShadowToast.getTextOfLatestToast());
		change(profile, "demo123", "short", "short");
		assertEquals("Password Minimum 6 Digit", ShadowToast.getTextOfLatestToast());
		
		// A wrong old password waits for the server's answer and leaves the stored password
		// unchanged.
		change(profile, "wrong-old", "newpass1", "newpass1");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Old Password Is Incorrect!", ShadowToast.getTextOfLatestToast());
		assertEquals("demo123", prefs("Api").getString("Password", ""));
		
		change(profile, "demo123", "newpass1", "newpass1");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", prefs("Api").getString("Password", ""));
		
		// The new password must also work for a fresh sign-in.
		assertSignsIn("demo", "newpass1");
		server.stop();
	}
	
	@Test
	public void aFailedOrUnreadableLoadTellsAndLetsTheScreenGo() throws Exception {
		// Starting and then stopping the server leaves the app pointed at a port nothing listens
		// on, so the load fails.
		server().stop();
		signedIn();
		Robolectric.buildActivity(TaltefenProfileActivity.class).setup();
		idleUntil(() -> "Error loading details".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog is dismissed even when the load fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a password changed elsewhere: the server answers "User Not Found", no object
		BackendServer server = server();
		// The stored password no longer matches the demo data, which brings that plain-text
		// answer.
		prefs("Api").edit().putString("Password", "changed-elsewhere").commit();
		ShadowToast.reset();
		Robolectric.buildActivity(TaltefenProfileActivity.class).setup();
		idleUntil(() -> "Error loading details".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.stop();
	}
}

/*
 * Robolectric tests of sign-in against the backend replacement. Success stores the user and opens
 * home. A wrong password and an unreachable server each show a dialog, and an empty field asks for
 * the details. The eye icon toggles masking on both sign-in and registration, and the links open
 * their screens. Answers arrive on the main looper, so the tests wait with idleUntil rather than
 * for a fixed time.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	
	/**
	 * Builds the sign-in screen through creation to the resumed state.
	 */
	private TaltefenLoginActivity open() {
		return Robolectric.buildActivity(TaltefenLoginActivity.class).setup().get();
	}
	
	/** The dialog that holds this view, once it shows. */
	private Dialog dialogWith(int id) {
		// Checking for the view, not just for any dialog, tells this dialog apart from an earlier
		// one that may still be the latest.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}
	
	@Test
	public void signInStoresTheUserAndOpensHome() throws Exception {
		BackendServer server = server();
		TaltefenLoginActivity login = open();
		signIn(login, "demo", "demo123");
		idleUntil(login::isFinishing);
		// On success, sign-in finishes itself and starts home.
		assertEquals(TaltefenHomeActivity.class.getName(), started(login));
		assertEquals("True", prefs("User").getString("Logged", ""));
		// The stored email is the demo data's value, space included, not the typed username.
		assertEquals("demo @gmail.com", prefs("Api").getString("Email", ""));
		assertEquals("demo123", prefs("Api").getString("Password", ""));
		// Sign-in also writes "home" under T in the "t" preferences.
		assertEquals("home", prefs("t").getString("T", ""));
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
		server.stop();
	}
	
	@Test
	public void refusedOrUnreachableSignInShowsItsDialog() throws Exception {
		BackendServer server = server();
		TaltefenLoginActivity login = open();
		signIn(login, "demo", "wrong-password");
		// A refused password shows the dialog with OK, keeps the screen open and leaves Logged
		// unset.
		assertTrue(dialogWith(R.id.OK).isShowing());
		assertFalse(login.isFinishing());
		assertNull(prefs("User").getString("Logged", null));
		// With the server stopped, the next attempt cannot connect and shows the network error
		// dialog.
		server.stop();
		
		signIn(login, "demo", "demo123");
		Dialog error = dialogWith(R.id.Tv11);
		assertEquals("Network Error", ((TextView) error.findViewById(R.id.Tv11)).getText().toString());
		assertEquals("Please check your network or try again.", ((TextView) error.findViewById(R.id.sms)).getText().toString());
		assertNotNull(((TextView) error.findViewById(R.id.title)).getTypeface());
		assertFalse(login.isFinishing());
	}
	
	@Test
	public void emptyFieldAsksForTheDetails() {
		TaltefenLoginActivity login = open();
		signIn(login, "demo", "");
		// One empty field is enough for this toast, and the screen stays open.
		assertEquals("Please Fill All The Details", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
	
	@Test
	public void visibilityIconTogglesMasking() {
		android.app.Activity[] screens = {open(), Robolectric.buildActivity(TaltefenRegisterActivity.class).setup().get()};
		for (android.app.Activity screen : screens) {
			EditText password = screen.findViewById(R.id.Password);
			ImageView icon = screen.findViewById(R.id.Visibility);
			assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
			// The first click removes masking and shows the visibility icon; the second restores
			// masking and the crossed-out icon.
			icon.performClick();
			assertNull(password.getTransformationMethod());
			assertEquals(R.drawable.icon_visibility_round, shadowOf(icon.getDrawable()).getCreatedFromResId());
			icon.performClick();
			assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
			assertEquals(R.drawable.icon_visibility_off_round, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
	
	@Test
	public void linksOpenTheirScreens() {
		TaltefenLoginActivity login = open();
		login.findViewById(R.id.textview4).performClick();
		assertEquals(TaltefenForgetActivity.class.getName(), started(login));
		login.findViewById(R.id.Tv9).performClick();
		assertEquals(TaltefenRegisterActivity.class.getName(), started(login));
		// Google sign-in shows only this failure toast.
		login.findViewById(R.id.Google).performClick();
		assertEquals("Google Sign-In failed. Please try again later.", ShadowToast.getTextOfLatestToast());
		// Back on the sign-in screen finishes it.
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}
}

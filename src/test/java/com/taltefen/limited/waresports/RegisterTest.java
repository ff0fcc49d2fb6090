/*
 * Drives the registration screen under Robolectric as a user would: fields are filled, Register is
 * clicked, and the outcome is read from field errors, toasts, the started activity and the shared
 * preferences. The form rules are checked with no backend. The success and refusal cases use a
 * backend started through Host's server() and wait on the main looper for its answer. Each screen
 * is given a chosen Android ID first, so a test picks the device identity it registers from.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	
	/**
	 * The Android ID is set before the activity is built, so the screen sees it. Storage
	 * permission is granted up front, so setup starts with it held, unlike
	 * storagePermissionThenAccountPickerFillsEmail, which checks the request made without it.
	 */
	private TaltefenRegisterActivity open(String deviceId) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(TaltefenRegisterActivity.class).setup().get();
	}
	
	private EditText field(Activity activity, int id) {
		return activity.findViewById(id);
	}
	
	/** Fills the form (the Email field takes its text as the account picker would give it) and taps Register. */
	private void register(TaltefenRegisterActivity activity, String username, String email, String number, String password) {
		field(activity, R.id.Username).setText(username);
		field(activity, R.id.Email).setText(email);
		field(activity, R.id.Number).setText(number);
		field(activity, R.id.Password).setText(password);
		activity.findViewById(R.id.Register).performClick();
	}
	
	@Test
	public void storagePermissionThenAccountPickerFillsEmail() {
		// Built without open(), so storage permission is not held and setup requests it.
		TaltefenRegisterActivity activity = Robolectric.buildActivity(TaltefenRegisterActivity.class).setup().get();
		assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Reports the request as granted; 0 is PackageManager.PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
		EditText email = field(activity, R.id.Email);
		// A lone ACTION_DOWN at the field's corner is enough for the Email field to start the
		// account picker for a result.
		email.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A successful result carrying the account name and type extras; the name is what the
		// field must then show.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@gmail.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
		assertEquals("player@gmail.com", email.getText().toString());
	}
	
	@Test
	public void formRulesEachGiveTheirMessage() {
		TaltefenRegisterActivity activity = open("device-rules");
		// Each call fills one more field, so empty fields are reported in the order username,
		// email, number, password, as errors on the field. The unchecked Terms box comes after
		// them, as a toast.
		register(activity, "", "", "", "");
		assertEquals("Username is required", field(activity, R.id.Username).getError().toString());
		register(activity, "player", "", "", "");
		assertEquals("Email is required", field(activity, R.id.Email).getError().toString());
		register(activity, "player", "player@gmail.com", "", "");
		assertEquals("Number is required", field(activity, R.id.Number).getError().toString());
		register(activity, "player", "player@gmail.com", "01711111111", "");
		assertEquals("Password is required", field(activity, R.id.Password).getError().toString());
		register(activity, "player", "player@gmail.com", "01711111111", "secret1");
		assertEquals("Please Agree to the Terms and Conditions and Privacy Policy", ShadowToast.getTextOfLatestToast());
		((CheckBox) activity.findViewById(R.id.Terms)).setChecked(true);
		// With Terms checked, each call breaks one format rule. A yahoo.com address is refused
		// where gmail.com passes. "pl" is under the three-character minimum. "0171111111" has only
		// ten digits, and "02711111111" starts with 02. " 12345 " is seven characters but five
		// once trimmed, so the six-character password minimum counts trimmed text.
		register(activity, "player", "player@yahoo.com", "01711111111", "secret1");
		assertEquals("Invalid Email Address!", ShadowToast.getTextOfLatestToast());
		register(activity, "pl", "player@gmail.com", "01711111111", "secret1");
		assertEquals("Username Minimum 3 Digits", ShadowToast.getTextOfLatestToast());
		register(activity, "player", "player@gmail.com", "0171111111", "secret1");
		assertEquals("Invalid Mobile Number!", ShadowToast.getTextOfLatestToast());
		register(activity, "player", "player@gmail.com", "02711111111", "secret1");
		assertEquals("Invalid Mobile Number!", ShadowToast.getTextOfLatestToast());
		register(activity, "player", "player@gmail.com", "01711111111", " 12345 ");
		assertEquals("Password Minimum 6 Digits", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void validFormRegistersAndOpensHome() throws Exception {
		BackendServer server = server();
		TaltefenRegisterActivity activity = open("device-new");
		((CheckBox) activity.findViewById(R.id.Terms)).setChecked(true);
		register(activity, "player", "player@gmail.com", "01711111111", "secret1");
		// The screen finishes only after the backend's success answer, so this wait also covers
		// the toast and the preference writes checked below.
		idleUntil(activity::isFinishing);
		assertEquals("Registration Successful ! Logging In ", ShadowToast.getTextOfLatestToast());
		assertEquals(TaltefenHomeActivity.class.getName(), started(activity));
		assertEquals("True", prefs("User").getString("Logged", ""));
		// The stored address has a space before the @, unlike the typed one; the demo user's email
		// has the same form.
		assertEquals("player @gmail.com", prefs("Api").getString("Email", ""));
		assertEquals("secret1", prefs("Api").getString("Password", ""));
		// the new account signs in
		assertSignsIn("player", "secret1");
		server.stop();
	}
	
	@Test
	public void eachRefusalShowsItsMessage() throws Exception {
		BackendServer server = server();
		// the demo user: device demo-device, username demo@gmail.com, email "demo @gmail.com", number 01700000000
		String[][] cases = {
			{"demo-device", "player", "player@gmail.com", "01711111111", "Device Is Already Registered"},
			{"device-2", "player", "demo@gmail.com", "01711111111", "Email Is Already Registered"},
			{"device-2", "demo", "player@gmail.com", "01711111111", "Username Already Used"},
			{"device-2", "player", "player@gmail.com", "01700000000", "Number Is Already Registered"},
		};
		// Each row gives the device ID, username, email and number to submit, and the toast its
		// refusal must show.
		for (String[] c : cases) {
			// Cleared per row because the wait below ends as soon as any toast exists; without the
			// reset it would stop at once on the previous row's message.
			ShadowToast.reset();
			TaltefenRegisterActivity activity = open(c[0]);
			((CheckBox) activity.findViewById(R.id.Terms)).setChecked(true);
			register(activity, c[1], c[2], c[3], "secret1");
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		server.stop();
		
		TaltefenRegisterActivity activity = open("device-3");
		((CheckBox) activity.findViewById(R.id.Terms)).setChecked(true);
		register(activity, "player", "player@gmail.com", "01711111111", "secret1");
		// No reset before this wait: the last row's toast keeps the latest text non-null. This
		// means startsWith never meets null while waiting for the network error toast to replace
		// it.
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Network error"));
		assertEquals("Network error: java.net.UnknownHostException: Unable to resolve host \"127.0.0.1\": No address associated with hostname", ShadowToast.getTextOfLatestToast());
	}
}

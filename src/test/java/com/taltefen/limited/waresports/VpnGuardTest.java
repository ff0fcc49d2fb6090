/*
 * Checks that once Host's vpn() is in effect, the login and register buttons each finish their
 * activity. Opening the profile, wallet or home screen also finishes it, instead of carrying on.
 * Both forms are built and filled beforehand, and no backend is started, so the finishing comes
 * from the VPN check alone.
 */
package com.taltefen.limited.waresports;

import static com.taltefen.limited.waresports.Host.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpnGuardTest {
	
	private void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
	
	@Test
	public void withVpnEachScreenClosesTheAppInsteadOfSending() {
		signedIn();
		prefs("User").edit().putString("Balance", "0").putString("Winning", "0").commit();
		TaltefenLoginActivity login = Robolectric.buildActivity(TaltefenLoginActivity.class).setup().get();
		fill(login, R.id.LoginUsername, "demo");
		fill(login, R.id.Password, "demo123");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		TaltefenRegisterActivity register = Robolectric.buildActivity(TaltefenRegisterActivity.class).setup().get();
		fill(register, R.id.Username, "player");
		fill(register, R.id.Email, "player@gmail.com");
		fill(register, R.id.Number, "01711111111");
		fill(register, R.id.Password, "secret1");
		((CheckBox) register.findViewById(R.id.Terms)).setChecked(true);
		// Before vpn() the wallet stays open, which ties the finishing asserted afterwards to the
		// VPN.
		assertFalse(Robolectric.buildActivity(TaltefenWalletActivity.class).setup().get().isFinishing());
		
		vpn();
		login.findViewById(R.id.Login).performClick();
		// Checked straight after the click with no idling, so the click itself finishes the
		// screen.
		assertTrue(login.isFinishing());
		register.findViewById(R.id.Register).performClick();
		assertTrue(register.isFinishing());
		assertTrue(Robolectric.buildActivity(TaltefenProfileActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TaltefenWalletActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TaltefenHomeActivity.class).setup().get().isFinishing());
	}
}

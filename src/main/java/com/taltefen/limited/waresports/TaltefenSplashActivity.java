/*
 * Runs at launch without a layout. It saves the api_url resource and that URL's host into the
 * "Api" preferences. It then starts home when the "User" flag Logged equals "True", and sign-in
 * otherwise. Finally it finishes itself, so Back does not return here.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stores the server's address for the other screens, then opens home or sign-in.
 */
public class TaltefenSplashActivity extends AppCompatActivity {
	
	private Intent Screen = new Intent();
	private SharedPreferences Api;
	private SharedPreferences User;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		Api.edit().putString("Api", getString(R.string.api_url)).commit();
		Api.edit().putString("Domain", Uri.parse(getString(R.string.api_url)).getHost()).commit();
		if (User.getString("Logged", "").equals("True")) {
			Screen.setClass(getApplicationContext(), TaltefenHomeActivity.class);
		}
		else {
			Screen.setClass(getApplicationContext(), TaltefenLoginActivity.class);
		}
		startActivity(Screen);
		finish();
	}
}

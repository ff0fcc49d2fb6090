/*
 * A home screen whose three buttons open the wallet, profile and event screens through one shared
 * Intent. Each onStart does one of two things. When the active network is a VPN, it closes the
 * whole task. Otherwise it posts the stored email and password to the server address the splash
 * screen saved. The JSON answer's balance and winning go into the "User" preferences, and the
 * wallet button is enabled. A failed request, or an answer without both keys, shows a toast
 * instead.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Where sign-in and registration land: keeps the cached balances current and opens the other screens.
 */
public class TaltefenHomeActivity extends AppCompatActivity {
	
	/**
	 * One RequestNetwork serves every onStart request, and its answers come back on the UI thread
	 * to the listener built below.
	 */
	private RequestNetwork MySql;
	private RequestNetwork.RequestListener _MySql_request_listener;
	
	private SharedPreferences Api;
	private SharedPreferences User;
	
	/**
	 * Map1 holds the request fields and Map2 the parsed answer.
	 */
	private HashMap<String, Object> Map1 = new HashMap<>();
	private HashMap<String, Object> Map2 = new HashMap<>();
	/**
	 * All three buttons share this Intent; each click sets its target class before starting it.
	 */
	private Intent Screen = new Intent();
	
	private MaterialButton Wallet;
	private MaterialButton Profile;
	private MaterialButton Event;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.taltefen_home);
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		Wallet = findViewById(R.id.Wallet);
		Profile = findViewById(R.id.Profile);
		Event = findViewById(R.id.Event);
		MySql = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		Wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenWalletActivity.class);
				startActivity(Screen);
			}
		});
		
		Profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenProfileActivity.class);
				startActivity(Screen);
			}
		});
		
		Event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenEventActivity.class);
				startActivity(Screen);
			}
		});
		
		_MySql_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Gson turns JSON numbers in an Object-valued map into Double, so a balance of
					// 50 is stored as "50.0".
					Map2 = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// The wallet reads both as numbers as soon as it opens, so it is reachable only from here on.
					User.edit().putString("Balance", Map2.get("balance").toString()).commit();
					User.edit().putString("Winning", Map2.get("winning").toString()).commit();
					Wallet.setEnabled(true);
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
			}
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The same user-data request as the wallet's.
		if (VpnDetection.IsVpnConnected(getApplicationContext())) {
			// finishAffinity finishes this activity and every activity below it in the same task.
			finishAffinity();
		}
		else {
			// A new map is made each time, because the previous one was cleared after its request.
			Map1 = new HashMap<>();
			Map1.put("user_check", new Object() {int cachedSeed; public String toString() { cachedSeed = 15671089; byte[] bytes = new byte[] {(byte) (1349185673 >>> 22),(byte) (489051062 >>> 12),(byte) (-1082710049 >>> 12),(byte) (-607278510 >>> 22),(byte) (-1135888966 >>> 23),(byte) (-845264250 >>> 22),(byte) (665287115 >>> 3),(byte) (15671089 >>> 13)}; return new String(bytes);} }.toString());
			Map1.put("type", "one");
			// The email and password come from the "Api" preferences that sign-in fills; empty
			// strings are sent when they are absent.
			Map1.put("email", Api.getString("Email", ""));
			Map1.put("password", Api.getString("Password", ""));
			// Type 0 sends these fields as a form in the POST body.
			MySql.setParams(Map1, 0);
			// The target is the stored server address with a path appended. The tag is empty
			// because this listener serves one request only.
			MySql.startRequestNetwork("POST", Api.getString("Api", "").concat(new Object() {int cachedSeed; public String toString() { cachedSeed = -1017370062; byte[] bytes = new byte[] {(byte) (910783991 >>> 8),(byte) (1117580665 >>> 14),(byte) (-1120396941 >>> 6),(byte) (-1525634614 >>> 2),(byte) (658190804 >>> 20),(byte) (-189220657 >>> 18),(byte) (560865161 >>> 13),(byte) (-923339357 >>> 2),(byte) (-1017370062 >>> 14)}; return new String(bytes);} }.toString()), "", _MySql_request_listener);
			// Clearing the map has no effect on the request, which encoded its fields before
			// returning.
			Map1.clear();
		}
	}
}

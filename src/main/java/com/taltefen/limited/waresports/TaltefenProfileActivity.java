/*
 * Shows the signed-in user's profile read-only and lets them change their password, talking to a
 * server through two RequestNetwork instances. onCreate runs initialize, which binds views, opens
 * the "Api" and "User" preferences and builds both response listeners, then initializeLogic, which
 * posts the stored email and password with type "one" and fills the name, email and number fields
 * from the JSON reply. The change-password button checks the three password fields and posts type
 * "pass" to users_ss.php; the reply text decides the toast and, on success, the saved password.
 * Both flows share Map1 for request parameters and the single progress dialog managed by _Loading,
 * and both end with finishAffinity when VpnDetection reports a VPN.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TaltefenProfileActivity extends AppCompatActivity {
	
	/**
	 * java.util.Timer starts its own background thread when constructed; onDestroy cancels it so
	 * that thread does not outlive the activity.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Holds the server base URL under "Api" and the account's "Email" and "Password", read for
	 * each request and updated after a successful password change.
	 */
	private SharedPreferences Api;
	private SharedPreferences User;
	/**
	 * MySql loads the profile once at start and Update carries password changes; each has its own
	 * listener, so their replies are handled separately.
	 */
	private RequestNetwork MySql;
	private RequestNetwork Update;
	
	private LinearLayout linear21;
	private LinearLayout linear22;
	private LinearLayout linear23;
	private LinearLayout linear24;
	private ImageView Img1;
	private TextView textview16;
	private TextView textview17;
	private TextInputLayout textinputlayout1;
	private TextInputLayout textinputlayout2;
	private TextInputLayout textinputlayout3;
	private MaterialButton materialbutton11;
	private TextInputEditText Username;
	private TextInputEditText Email2;
	private TextInputEditText Number;
	private TextView textview18;
	private TextInputLayout textinputlayout4;
	private TextInputLayout textinputlayout5;
	private TextInputLayout textinputlayout6;
	private MaterialButton materialbutton1;
	private TextInputEditText OldPass;
	private TextInputEditText NewPass;
	private TextInputEditText ConfirmPass;
	
	private String Pass = "";
	/**
	 * Parameter map for outgoing requests: each flow assigns a fresh HashMap before filling it and
	 * clears it after starting the request.
	 */
	private HashMap<String, Object> Map1 = new HashMap<>();
	private HashMap<String, Object> Map2 = new HashMap<>();
	private ProgressDialog prog;
	private TimerTask Timer;
	private RequestNetwork.RequestListener _MySql_request_listener;
	private RequestNetwork.RequestListener _Update_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.taltefen_profile);
		// initialize must run before initializeLogic, because the profile request started there
		// passes _MySql_request_listener, which only initialize assigns.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear21 = findViewById(R.id.linear21);
		linear22 = findViewById(R.id.linear22);
		linear23 = findViewById(R.id.linear23);
		linear24 = findViewById(R.id.linear24);
		Img1 = findViewById(R.id.Img1);
		textview16 = findViewById(R.id.textview16);
		textview17 = findViewById(R.id.textview17);
		textinputlayout1 = findViewById(R.id.textinputlayout1);
		textinputlayout2 = findViewById(R.id.textinputlayout2);
		textinputlayout3 = findViewById(R.id.textinputlayout3);
		materialbutton11 = findViewById(R.id.materialbutton11);
		Username = findViewById(R.id.Username);
		Email2 = findViewById(R.id.Email2);
		Number = findViewById(R.id.Number);
		textview18 = findViewById(R.id.textview18);
		textinputlayout4 = findViewById(R.id.textinputlayout4);
		textinputlayout5 = findViewById(R.id.textinputlayout5);
		textinputlayout6 = findViewById(R.id.textinputlayout6);
		materialbutton1 = findViewById(R.id.materialbutton1);
		OldPass = findViewById(R.id.OldPass);
		NewPass = findViewById(R.id.NewPass);
		ConfirmPass = findViewById(R.id.ConfirmPass);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		MySql = new RequestNetwork(this);
		Update = new RequestNetwork(this);
		
		Img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Checks run in order: all three fields non-empty, new equals confirm, then
				// length. Only the first failing check shows a toast.
				if (OldPass.getText().toString().isEmpty() || NewPass.getText().toString().isEmpty() || ConfirmPass.getText().toString().isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please fill all details");
				}
				else {
					if (NewPass.getText().toString().equals(ConfirmPass.getText().toString())) {
						// Requires at least six characters: "abcde" has length 5 and fails because
						// 5 < 5 is false, while "abcdef" passes.
						if (5 < NewPass.getText().toString().length()) {
							// When a VPN is reported, finishAffinity closes this activity and
							// those below it in the task instead of sending the request.
							if (VpnDetection.IsVpnConnected(getApplicationContext())) {
								finishAffinity();
							}
							else {
								Map1 = new HashMap<>();
								// user_check is a fixed value built at run time from a byte array;
								// both requests on this screen send it.
								Map1.put("user_check", new Object(){int t;public String toString(){t=15671089;byte[]buf={(byte)(1349185673>>>22),(byte)(489051062>>>12),(byte)(-1082710049>>>12),(byte)(-607278510>>>22),(byte)(-1135888966>>>23),(byte)(-845264250>>>22),(byte)(665287115>>>3),(byte)(15671089>>>13)};return new String(buf);}}.toString());
								Map1.put("type", "pass");
								Map1.put("email", Api.getString("Email", ""));
								Map1.put("oldpass", OldPass.getText().toString());
								Map1.put("newpass", NewPass.getText().toString());
								Update.setParams(Map1, 0);
								// The tag "Pass" comes back as the listener's first argument, and
								// the listener treats the reply as a password result only when
								// that tag matches.
								Update.startRequestNetwork("POST", Api.getString("Api", "").concat("users_ss.php"), "Pass", _Update_request_listener);
								Map1.clear();
								_Loading(true, "Updating Password...");
							}
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Password Minimum 6 Digit");
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "New Password And Confirm Password Do Not Match");
					}
				}
			}
		});
		
		// Parses the reply as a JSON object. If first_name, username, number or password is
		// missing, get returns null and toString throws, which the catch turns into the error
		// toast. Fields set before the failing key keep their new values.
		_MySql_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				try {
					Map2 = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					Username.setText(Map2.get("first_name").toString());
					Email2.setText(Map2.get("username").toString());
					Number.setText(Map2.get("number").toString());
					Pass = Map2.get("password").toString();
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error loading details");
				}
				// The dialog is dismissed whether parsing succeeded or not; the text argument is
				// ignored when hiding.
				_Loading(false, "Loading Profile...");
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Error loading details");
				_Loading(false, "Loading Profile...");
			}
		};
		
		_Update_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _tag = _param1;
				final String _response = _param2;
				if (_tag.equals("Pass")) {
					// Replies are matched exactly, so any other text, including a different case
					// or trailing whitespace, falls through to "Error Changing Password".
					if (_response.equals("Old Password Is Incorrect!")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Old Password Is Incorrect!");
						_Loading(false, "Updating Password...");
					}
					else {
						if (_response.equals("Password Changed Successfully")) {
							_Loading(false, "Updating Password...");
							SketchwareUtil.showMessage(getApplicationContext(), "Password Changed Successfully");
							// Keeps the stored credential in step with the server, since
							// initializeLogic sends Api's "Password" when it next loads the
							// profile; commit writes synchronously.
							Api.edit().putString("Password", NewPass.getText().toString()).commit();
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Error Changing Password");
							_Loading(false, "Updating Password...");
						}
					}
				}
				else {
					_Loading(false, "Updating Password...");
					SketchwareUtil.showMessage(getApplicationContext(), "Server not Found");
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				final String _message = _param2;
				// Shows the error text passed by RequestNetwork directly as the toast.
				SketchwareUtil.showMessage(getApplicationContext(), _message);
				_Loading(false, "Updating Password...");
			}
		};
	}
	
	private void initializeLogic() {
		// Transparent status bar with dark icons, content drawn behind it
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// The dialog goes up before the request starts, and the MySql listener hides it on either
		// outcome.
		_Loading(true, "Loading Profile...");
		if (VpnDetection.IsVpnConnected(getApplicationContext())) {
			finishAffinity();
		}
		else {
			Map1 = new HashMap<>();
			Map1.put("user_check", new Object(){int t;public String toString(){t=15671089;byte[]buf={(byte)(1349185673>>>22),(byte)(489051062>>>12),(byte)(-1082710049>>>12),(byte)(-607278510>>>22),(byte)(-1135888966>>>23),(byte)(-845264250>>>22),(byte)(665287115>>>3),(byte)(15671089>>>13)};return new String(buf);}}.toString());
			Map1.put("type", "one");
			Map1.put("email", Api.getString("Email", ""));
			Map1.put("password", Api.getString("Password", ""));
			MySql.setParams(Map1, 0);
			// The endpoint path appended to the base URL is also built from fixed bytes. The tag
			// is empty because the MySql listener never reads it.
			MySql.startRequestNetwork("POST", Api.getString("Api", "").concat(new Object(){int Ds;public String toString(){Ds=-1017370062;byte[]buf={(byte)(910783991>>>8),(byte)(1117580665>>>14),(byte)(-1120396941>>>6),(byte)(-1525634614>>>2),(byte)(658190804>>>20),(byte)(-189220657>>>18),(byte)(560865161>>>13),(byte)(-923339357>>>2),(byte)(-1017370062>>>14)};return new String(buf);}}.toString()), "", _MySql_request_listener);
			Map1.clear();
		}
		// The profile fields are display-only. This runs after either branch, because
		// finishAffinity does not return early from this method.
		Username.setEnabled(false);
		Email2.setEnabled(false);
		Number.setEnabled(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	/**
	 * Shows or hides one shared indeterminate dialog that cannot be cancelled. It is created on
	 * the first show and reused, so later calls only change its message; hiding before any show
	 * does nothing.
	 */
	public void _Loading(final boolean _visible, final String _text) {
		if (_visible) {
			if (prog == null) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_text);
			prog.show();
			try {
				// Finds the platform's "progress" view inside the dialog to tint its spinner. The
				// lookup works only after show has built the layout, and any failure is swallowed,
				// so the dialog still appears, just untinted.
				int progressBarId = getResources().getIdentifier("progress", "id", "android");
				ProgressBar progressBar = prog.findViewById(progressBarId);
				if (progressBar != null) {
					progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN);
				}
			} catch (Exception e) {}
		}
		else {
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// The coordinates are relative to the window, not the screen.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both ends are inclusive: min 2 and max 5 give nextInt(4), which is 0 to 3, and adding 2
		// gives 2 to 5. If max is below min, the bound is not positive and nextInt throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold false entries for rows that are unchecked, so only true values
		// are copied; positions come back as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the display density: 10 at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}

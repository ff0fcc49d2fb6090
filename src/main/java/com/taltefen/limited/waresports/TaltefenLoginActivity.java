/*
 * Presents a login form and sends the typed username and password, with a messaging token and the
 * device's ANDROID_ID, as a POST request whose URL is the stored "Api" preference plus a fixed
 * suffix. onCreate wires views and listeners in initialize, then initializeLogic styles the status
 * bar and starts the asynchronous token lookup, so FcmId can still be empty if Login is tapped
 * before that lookup finishes. One shared request listener handles the reply: the exact value
 * "Login Success" records the session in three preference files and opens the home screen. Any
 * other reply, or a network error, closes the progress dialog and shows an error dialog through a
 * short timer task.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TaltefenLoginActivity extends AppCompatActivity {
	
	/**
	 * Runs the delayed error-dialog tasks; onDestroy cancels it so pending tasks do not run after
	 * the activity is gone.
	 */
	private Timer _timer = new Timer();
	
	private NestedScrollView Scroll;
	private LinearLayout BG;
	private View Bg1;
	private LinearLayout Bg2;
	private LinearLayout Bg3;
	private TextView Tv1;
	private TextView Tv2;
	private TextView Tv3;
	private EditText LoginUsername;
	private TextView Tv4;
	private LinearLayout Bg4;
	private LinearLayout linear3;
	private AppCompatButton Login;
	private LinearLayout Bg6;
	private LinearLayout Bg7;
	private View Orb;
	private EditText Password;
	private ImageView Visibility;
	private View linear4;
	private TextView textview4;
	private LinearLayout Google;
	private ImageView Img1;
	private TextView Tv7;
	private TextView Tv8;
	private TextView Tv9;
	private RequestNetwork MySql;
	private SharedPreferences Api;
	private SharedPreferences User;
	private SharedPreferences t;
	
	/**
	 * Holds only the most recently scheduled task; each failure reply replaces it.
	 */
	private TimerTask Timer;
	private String Allow = "";
	/**
	 * Request parameters, rebuilt on every Login tap.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	private String DeviceId = "";
	private String FcmId = "";
	private double letterSpacing = 0;
	/**
	 * One Intent reused for every navigation; setClass replaces the target each time.
	 */
	private Intent Screen = new Intent();
	/**
	 * Created lazily by _Loading and then reused for every show and hide.
	 */
	private ProgressDialog prog;
	private OnCompleteListener Fcm_onCompleteListener;
	private RequestNetwork.RequestListener _MySql_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.taltefen_login);
		initialize(_savedInstanceState);
		// Firebase must be initialised before initializeLogic calls _FcmDeviceID, which uses
		// FirebaseInstanceId.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		Scroll = findViewById(R.id.Scroll);
		BG = findViewById(R.id.BG);
		Bg1 = findViewById(R.id.Bg1);
		Bg2 = findViewById(R.id.Bg2);
		Bg3 = findViewById(R.id.Bg3);
		Tv1 = findViewById(R.id.Tv1);
		Tv2 = findViewById(R.id.Tv2);
		Tv3 = findViewById(R.id.Tv3);
		LoginUsername = findViewById(R.id.LoginUsername);
		Tv4 = findViewById(R.id.Tv4);
		Bg4 = findViewById(R.id.Bg4);
		linear3 = findViewById(R.id.linear3);
		Login = findViewById(R.id.Login);
		Bg6 = findViewById(R.id.Bg6);
		Bg7 = findViewById(R.id.Bg7);
		Orb = findViewById(R.id.Orb);
		Password = findViewById(R.id.Password);
		Visibility = findViewById(R.id.Visibility);
		linear4 = findViewById(R.id.linear4);
		textview4 = findViewById(R.id.textview4);
		Google = findViewById(R.id.Google);
		Img1 = findViewById(R.id.Img1);
		Tv7 = findViewById(R.id.Tv7);
		Tv8 = findViewById(R.id.Tv8);
		Tv9 = findViewById(R.id.Tv9);
		MySql = new RequestNetwork(this);
		// "Api" holds the base URL under key "Api" and, after a login, the saved Email and
		// Password; "User" and "t" receive the session flags written on success.
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		t = getSharedPreferences("t", Activity.MODE_PRIVATE);
		
		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				// Only emptiness is checked, so a whitespace-only field still passes.
				if (!LoginUsername.getText().toString().isEmpty() && !Password.getText().toString().isEmpty()) {
					// With an active VPN, finishAffinity closes every activity in this task and no
					// request is sent.
					if (VpnDetection.IsVpnConnected(getApplicationContext())) {
						finishAffinity();
						return;
					}
					Map = new HashMap<>();
					Map.put("user_check", new Object() {
						int t;
						public String toString() {
							t = 15671089;
							return new String(new byte[]{(byte)(1349185673 >>> 22), (byte)(489051062 >>> 12), (byte)(-1082710049 >>> 12), (byte)(-607278510 >>> 22), (byte)(-1135888966 >>> 23), (byte)(-845264250 >>> 22), (byte)(665287115 >>> 3), (byte)(15671089 >>> 13)});
						}}.toString());
					// The typed username gets a literal suffix; the success branch saves the same
					// concatenation as Email, so the two must change together.
					Map.put("email", LoginUsername.getText().toString().concat(" @gmail.com"));
					Map.put("password", Password.getText().toString());
					// FcmId stays "" until the token task succeeds; DeviceId is set in
					// initializeLogic before any click can happen.
					Map.put("fcm_key", FcmId);
					Map.put("device_id", DeviceId);
					MySql.setParams(Map, 0);
					// A missing "Api" preference defaults to "", leaving only the suffix as the
					// URL. The listener field is assigned later in initialize, but it is read at
					// click time, after initialize has finished.
					MySql.startRequestNetwork("POST", Api.getString("Api", "").concat(new Object() {
						int Ds;
						public String toString() {
							Ds = 1486061733;
							return new String(new byte[]{(byte)(1731467208 >>> 20), (byte)(1416229142 >>> 16), (byte)(-320598153 >>> 21), (byte)(-1939163313 >>> 7), (byte)(1762869313 >>> 24), (byte)(-6841463 >>> 6), (byte)(1683298132 >>> 7), (byte)(-1751861194 >>> 7), (byte)(430135331 >>> 18), (byte)(1486061733 >>> 11)});
						}}.toString()), "", _MySql_request_listener);
					// The dialog is dismissed in every path of the request listener.
					_Loading(true, "Sign In...");
					Map.clear();
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Fill All The Details");
				}
			}
		});
		
		Visibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The current transformation tells which state the field is in; the icon is
				// swapped to match.
				if (Password.getTransformationMethod() instanceof PasswordTransformationMethod) {
					Password.setTransformationMethod(null);
					Visibility.setImageResource(R.drawable.icon_visibility_round);
				}
				else {
					Password.setTransformationMethod(new PasswordTransformationMethod());
					Visibility.setImageResource(R.drawable.icon_visibility_off_round);
				}
				// Changing the transformation moves the cursor, so it is put back at the end of
				// the text.
				Password.setSelection(Password.getText().length());
			}
		});
		
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenForgetActivity.class);
				startActivity(Screen);
			}
		});
		
		Google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "Google Sign-In failed. Please try again later.");
			}
		});
		
		// Login is not finished here, so going back from the registration screen returns to this
		// form.
		Tv9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenRegisterActivity.class);
				startActivity(Screen);
			}
		});
		

		_MySql_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Success requires the second argument to equal exactly "Login Success"; any other
				// value takes the failure branch.
				if (_param2.equals("Login Success")) {
					// commit writes each value synchronously, so everything is stored before the
					// home activity starts.
					User.edit().putString("Logged", "True").commit();
					Api.edit().putString("Email", LoginUsername.getText().toString().concat(" @gmail.com")).commit();
					Api.edit().putString("Password", Password.getText().toString()).commit();
					User.edit().putString("FcmId", FcmId).commit();
					t.edit().putString("T", "home").commit();
					t.edit().putString("FF", "YES").commit();
					SketchwareUtil.showMessage(getApplicationContext(), "Login Successful");
					_Loading(false, "Sign In...");
					Screen.setClass(getApplicationContext(), TaltefenHomeActivity.class);
					startActivity(Screen);
					// Finishing removes the login form from the back stack.
					finish();
				}
				else {
					// The TimerTask runs on the timer's own thread, so the dialog work is posted
					// back to the UI thread with runOnUiThread.
					Timer = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									_Loading(false, "Sign In...");
									final AlertDialog Dialog = new AlertDialog.Builder(TaltefenLoginActivity.this).create();
									View inflate = getLayoutInflater().inflate(R.layout.modern_error, null);
									// A transparent window background lets the inflated layout's
									// own shape show instead of the default dialog frame.
									Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
									Dialog.setView(inflate);
									
									LinearLayout OK = inflate.findViewById(R.id.OK);
									
									OK.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Dialog.dismiss();
										}
									});
									Dialog.setCancelable(true);
									Dialog.show();
								}
							});
						}
					};
					// Shows the error about 100 ms after the reply arrives.
					_timer.schedule(Timer, 100);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// Same pattern as the failure branch, but it uses the error_dialog layout with the
				// Refresh button hidden and the text set to a network message.
				Timer = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_Loading(false, "Sign In...");
								final AlertDialog Dialog = new AlertDialog.Builder(TaltefenLoginActivity.this).create();
								View inflate = getLayoutInflater().inflate(R.layout.error_dialog, null);
								Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								Dialog.setView(inflate);
								
								LinearLayout info = inflate.findViewById(R.id.info);
								// The anonymous subclass's getIns sets the radius and colour and
								// returns itself, so the drawable can be built inline; a 360 px
								// radius gives fully round ends on any view up to 720 px tall.
								info.setBackground(new GradientDrawable() {
									public GradientDrawable getIns(int a, int b) {
										this.setCornerRadius(a);
										this.setColor(b);
										return this;
									}
								}.getIns(360, 0xFFEF5350
								));
								TextView tv11 = inflate.findViewById(R.id.Tv11);
								tv11.setText("Network Error");
								TextView sms = inflate.findViewById(R.id.sms);
								TextView title = inflate.findViewById(R.id.title);
								com.google.android.material.button.MaterialButton Refresh = inflate.findViewById(R.id.Refresh);
								com.google.android.material.button.MaterialButton Close = inflate.findViewById(R.id.Close);
								Refresh.setVisibility(android.view.View.INVISIBLE);
								sms.setText("Please check your network or try again.");
								// Each typeface is loaded from the assets every time this dialog
								// is built.
								title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
								tv11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/taltefen.ttf"), Typeface.NORMAL);
								sms.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
								ImageView icon = inflate.findViewById(R.id.icon);
								_colorTransform(icon, "#F44336");
								
								Close.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialog.dismiss();
									}
								});
								Dialog.setCancelable(true);
								Dialog.show();
							}
						});
					}
				};
				// The delay is random between 100 and 200 ms inclusive.
				_timer.schedule(Timer, SketchwareUtil.getRandom(100, 200));
			}
		};
		
		Fcm_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				
			}
		};
	}
	
	private void initializeLogic() {
		android.view.Window w = getWindow();
		w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.TRANSPARENT);
		// Content is laid out behind the now transparent status bar, and the light-status-bar flag
		// draws dark icons on it.
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// The token lookup is asynchronous; reading ANDROID_ID afterwards is synchronous, so
		// DeviceId is ready as soon as this method returns.
		_FcmDeviceID();
		DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes every activity in the task instead of returning to an earlier screen.
		finishAffinity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	public void _FcmDeviceID() {
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				// Only a successful task updates FcmId; a failure leaves the previous value,
				// initially "".
				if (task.isSuccessful()) {
					FcmId = task.getResult().getToken();
				}
			}
		});
	}
	
	
	/**
	 * Replaces any earlier tint with the parsed colour; Color.parseColor throws
	 * IllegalArgumentException on a malformed string.
	 */
	public void _ImageColor(final ImageView _img, final String _color) {
		_img.clearColorFilter();
		_img.setColorFilter(Color.parseColor(_color));
	}
	
	
	/**
	 * A '#' in the stroke colour is stripped and added back, so "FF0000" and "#FF0000" both work,
	 * while _onFocus and _onRipple must already contain '#'. The one-entry ColorStateList with an
	 * empty state set applies the ripple colour in every state, and the null mask keeps the ripple
	 * within the shape.
	 */
	public void _RippleRound(final View _view, final String _onFocus, final String _onRipple, final double _round, final double _stroke, final String _strokeclr) {
		android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
		shape.setColor(Color.parseColor(_onFocus)); shape.setCornerRadius((float)_round); shape.setStroke((int)_stroke,
		Color.parseColor("#"+_strokeclr.replace("#", "")));
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{ Color.parseColor(_onRipple) });
		_view.setBackground(new android.graphics.drawable.RippleDrawable(rippleColor, shape, null));
	}
	
	
	/**
	 * true creates the dialog once, updates its message and shows it; false dismisses it only if
	 * it was ever created.
	 */
	public void _Loading(final boolean _status, final String _msg) {
		if (_status) {
			if ( this.prog == null) {
				this.prog = new ProgressDialog(this);
				this.prog.setMax(100);
				this.prog.setIndeterminate(true);
				// Neither the back key nor a touch outside can close the dialog, so only a later
				// _Loading(false, ...) removes it.
				this.prog.setCancelable(false);
				this.prog.setCanceledOnTouchOutside(false);
			}
			this.prog.setMessage(_msg);
			this.prog.show();
			try {
				// Tints the spinner by finding the platform's "progress" view inside the dialog;
				// any failure in this lookup is ignored, leaving the default colour.
				int resId = this.getResources().getIdentifier("progress", "id", "android");
				android.widget.ProgressBar progressBar = this.prog.findViewById(resId);
				if ( progressBar != null) {
					progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"),
					android.graphics.PorterDuff.Mode.SRC_IN);
				}
			}
			catch (Exception e) {
			}
		}
		else {
			if ( this.prog != null) {
				this.prog.dismiss();
			}
		}
	}
	
	
	public void _Remove(final TextView _view) {
		// If the inserted text contains any whitespace, returning "" drops the whole insertion;
		// null accepts it unchanged. Pasting "ab c" therefore inserts nothing.
		_view.setFilters(new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					for (int e = start; e < end; e++) {
						if (Character.isWhitespace(source.charAt(e)))
							return "";
					} return null;
				} }   });
	}
	
	
	/**
	 * Does the same as _ImageColor; the error dialog uses it to tint its icon.
	 */
	public void _colorTransform(final ImageView _img, final String _color) {
		_img.clearColorFilter();
		_img.setColorFilter(Color.parseColor(_color));
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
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
		// Both bounds are inclusive: min 100, max 200 gives nextInt(101) + 100, so 100 to 200. If
		// max is less than min the bound is not positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Only positions whose checked value is true are added, converted to double.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the display density; for example, 16 dp at density 2.0 gives
		// 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}

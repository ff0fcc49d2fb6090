/*
 * Shows a wallet screen with total, deposit and winning balances, first from figures cached in the
 * User preferences and then from a server response. Each time the screen starts, it closes the
 * task if a VPN is detected. Otherwise it sends three POST requests to paths under the base URL
 * saved in the Api preferences: one for balances, one for the autopay setting and one for three
 * external links. The listeners write into shared fields (AutoPay and the link strings) that the
 * click handlers read later, so buttons act on whatever the latest response set.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TaltefenWalletActivity extends AppCompatActivity {
	
	
	
	/**
	 * Three request clients, each paired with the listener that parses its response. All are
	 * created in initialize and started from onStart.
	 */
	private RequestNetwork MySql;
	private RequestNetwork.RequestListener _MySql_request_listener;
	private RequestNetwork Setting;
	private RequestNetwork.RequestListener _Setting_request_listener;
	private RequestNetwork Admin;
	private RequestNetwork.RequestListener _Admin_request_listener;
	
	/**
	 * Api holds the base URL and the credentials sent with the balance request. User holds the
	 * cached balance figures read at creation.
	 */
	private SharedPreferences Api;
	private SharedPreferences User;
	
	/**
	 * Map2 receives the parsed balance and autopay responses. Map1 first carries the balance
	 * request's parameters and is later replaced by the parsed link response.
	 */
	private HashMap<String, Object> Map2 = new HashMap<>();
	private HashMap<String, Object> Map1 = new HashMap<>();
	
	/**
	 * Empty until the link response fills them. An empty value fails the https check, so the
	 * matching button does nothing.
	 */
	private String AddMoneyLink = "";
	private String CollectRoomLink = "";
	private String JoinMatchLink = "";
	/**
	 * Empty until the settings response sets "ON" or "OFF". While it is empty, Add Money opens the
	 * payment screen, not the manual one.
	 */
	private String AutoPay = "";
	
	private double letterSpacing = 0;
	/**
	 * Both Intents are reused across clicks. Screen gets its target class overwritten before each
	 * launch, and Website gets its action and data overwritten.
	 */
	private Intent Screen = new Intent();
	private Intent Website = new Intent();
	
	private LinearLayout linear88;
	private RelativeLayout relativelayout44;
	private LinearLayout linear90;
	private LinearLayout linear95;
	private LinearLayout linear96;
	private LinearLayout History;
	private TextView textview159;
	private LinearLayout addvido;
	private LinearLayout joinroomvido;
	private LinearLayout joinvido;
	private ImageView btn_back;
	private LinearLayout linear89;
	private ImageView btn_history_top;
	private TextView textview148;
	private TextView textview149;
	private RelativeLayout relativelayout45;
	private LinearLayout linear92;
	private LinearLayout linear91;
	private ImageView imageview80;
	private TextView textview150;
	private TextView TotalBL;
	private LinearLayout linear93;
	private LinearLayout linear94;
	private TextView textview151;
	private TextView DepositBL;
	private TextView textview152;
	private TextView WinningBL;
	private LinearLayout AddMoney;
	private LinearLayout Withdraw;
	private ImageView imageview81;
	private TextView textview153;
	private ImageView imageview82;
	private TextView textview154;
	private RelativeLayout relativelayout46;
	private TextView textview156;
	private ImageView iv_coin_badge;
	private LinearLayout linear97;
	private TextView btn_shop;
	private TextView textview155;
	private TextView tv_coin_count;
	private ImageView imageview83;
	private LinearLayout linear98;
	private ImageView imageview84;
	private TextView textview157;
	private TextView textview158;
	private ImageView imageview85;
	private TextView textview160;
	private ImageView imageview86;
	private ImageView imageview87;
	private TextView textview161;
	private ImageView imageview88;
	private ImageView imageview89;
	private TextView textview162;
	private ImageView imageview90;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.taltefen_wallet);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds every view by id, opens both preference files, creates the three request clients and
	 * installs the click handlers and response listeners. The listeners are built here, during
	 * onCreate, so they exist before onStart first passes them to the requests.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear88 = findViewById(R.id.linear88);
		relativelayout44 = findViewById(R.id.relativelayout44);
		linear90 = findViewById(R.id.linear90);
		linear95 = findViewById(R.id.linear95);
		linear96 = findViewById(R.id.linear96);
		History = findViewById(R.id.History);
		textview159 = findViewById(R.id.textview159);
		addvido = findViewById(R.id.addvido);
		joinroomvido = findViewById(R.id.joinroomvido);
		joinvido = findViewById(R.id.joinvido);
		btn_back = findViewById(R.id.btn_back);
		linear89 = findViewById(R.id.linear89);
		btn_history_top = findViewById(R.id.btn_history_top);
		textview148 = findViewById(R.id.textview148);
		textview149 = findViewById(R.id.textview149);
		relativelayout45 = findViewById(R.id.relativelayout45);
		linear92 = findViewById(R.id.linear92);
		linear91 = findViewById(R.id.linear91);
		imageview80 = findViewById(R.id.imageview80);
		textview150 = findViewById(R.id.textview150);
		TotalBL = findViewById(R.id.TotalBL);
		linear93 = findViewById(R.id.linear93);
		linear94 = findViewById(R.id.linear94);
		textview151 = findViewById(R.id.textview151);
		DepositBL = findViewById(R.id.DepositBL);
		textview152 = findViewById(R.id.textview152);
		WinningBL = findViewById(R.id.WinningBL);
		AddMoney = findViewById(R.id.AddMoney);
		Withdraw = findViewById(R.id.Withdraw);
		imageview81 = findViewById(R.id.imageview81);
		textview153 = findViewById(R.id.textview153);
		imageview82 = findViewById(R.id.imageview82);
		textview154 = findViewById(R.id.textview154);
		relativelayout46 = findViewById(R.id.relativelayout46);
		textview156 = findViewById(R.id.textview156);
		iv_coin_badge = findViewById(R.id.iv_coin_badge);
		linear97 = findViewById(R.id.linear97);
		btn_shop = findViewById(R.id.btn_shop);
		textview155 = findViewById(R.id.textview155);
		tv_coin_count = findViewById(R.id.tv_coin_count);
		imageview83 = findViewById(R.id.imageview83);
		linear98 = findViewById(R.id.linear98);
		imageview84 = findViewById(R.id.imageview84);
		textview157 = findViewById(R.id.textview157);
		textview158 = findViewById(R.id.textview158);
		imageview85 = findViewById(R.id.imageview85);
		textview160 = findViewById(R.id.textview160);
		imageview86 = findViewById(R.id.imageview86);
		imageview87 = findViewById(R.id.imageview87);
		textview161 = findViewById(R.id.textview161);
		imageview88 = findViewById(R.id.imageview88);
		imageview89 = findViewById(R.id.imageview89);
		textview162 = findViewById(R.id.textview162);
		imageview90 = findViewById(R.id.imageview90);
		MySql = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Setting = new RequestNetwork(this);
		Admin = new RequestNetwork(this);
		
		History.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenHistoryActivity.class);
				startActivity(Screen);
			}
		});
		
		addvido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (AddMoneyLink.startsWith("https://")) {
					Website.setAction(Intent.ACTION_VIEW);
					Website.setData(Uri.parse(AddMoneyLink));
					startActivity(Website);
				}
			}
		});
		
		// This button opens JoinMatchLink, under the same https-only rule.
		joinroomvido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (JoinMatchLink.startsWith("https://")) {
					Website.setAction(Intent.ACTION_VIEW);
					Website.setData(Uri.parse(JoinMatchLink));
					startActivity(Website);
				}
			}
		});
		
		// This button opens CollectRoomLink, under the same https-only rule.
		joinvido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (CollectRoomLink.startsWith("https://")) {
					Website.setAction(Intent.ACTION_VIEW);
					Website.setData(Uri.parse(CollectRoomLink));
					startActivity(Website);
				}
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		btn_history_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenHistoryActivity.class);
				startActivity(Screen);
			}
		});
		
		// Only the exact string "OFF" picks the manual screen. "ON", the empty default before
		// settings arrive, or any other value picks the payment screen.
		AddMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (AutoPay.equals("OFF")) {
					Screen.setClass(getApplicationContext(), TaltefenManualActivity.class);
					startActivity(Screen);
				}
				else {
					Screen.setClass(getApplicationContext(), TaltefenPaymentActivity.class);
					startActivity(Screen);
				}
			}
		});
		
		Withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), TaltefenWithdrawActivity.class);
				startActivity(Screen);
			}
		});
		
		btn_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "Shop Not Available...");
			}
		});
		
		// Parses the body as a JSON object into Map2 and replaces the cached figures shown by
		// initializeLogic. Each figure is cut to a whole number by the long cast, which truncates
		// toward zero.
		_MySql_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					Map2 = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Total is summed before truncating to long, e.g. balance "120.75" plus winning
					// "30.5" gives 151.25, shown as "৳ 151". Both keys must be present and numeric,
					// or the figures stay as they were and the error message shows.
					TotalBL.setText("৳ ".concat(String.valueOf((long)((Double.parseDouble(Map2.get("balance").toString()) + Double.parseDouble(Map2.get("winning").toString()))))));
					// Winning and deposit are truncated separately, so they may not add up to the
					// total. For example, 30.5 and 120.75 show as 30 and 120, while the total
					// shows 151.
					WinningBL.setText("৳ ".concat(String.valueOf((long)(Double.parseDouble(Map2.get("winning").toString())))));
					DepositBL.setText("৳ ".concat(String.valueOf((long)(Double.parseDouble(Map2.get("balance").toString())))));
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
				}
			}
			
			// A failed request leaves the cached figures from initializeLogic on screen.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
			}
		};
		
		_Setting_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A malformed body is swallowed here, and errors are ignored below, so AutoPay
				// keeps its previous value in both cases.
				try {
					Map2 = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					// AutoPay changes only when the body is an object with the key. Any value other
					// than "ON" counts as "OFF".
					if (Map2.containsKey("autopay")) {
						if (Map2.get("autopay").toString().equals("ON")) {
							AutoPay = "ON";
						}
						else {
							AutoPay = "OFF";
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_Admin_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A malformed body leaves all three links as they were. The keys are matched
				// exactly, lower case.
				try {
					Map1 = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					
					// Each link is copied only when its key is present, so the three link buttons do
					// nothing until an object response has filled them.
					if (Map1.containsKey("addmoney")) {
						AddMoneyLink = Map1.get("addmoney").toString();
					}
					if (Map1.containsKey("collectroom")) {
						CollectRoomLink = Map1.get("collectroom").toString();
					}
					if (Map1.containsKey("joinmatch")) {
						JoinMatchLink = Map1.get("joinmatch").toString();
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	/**
	 * Colors the status bar and fills the three balances from the User preferences before any
	 * server response arrives. Clearing the translucent flag and adding the system-bar-backgrounds
	 * flag lets setStatusBarColor take effect.
	 */
	private void initializeLogic() {
		Window w = this.getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(0xFF1B1E1C);
		// Balance and Winning must hold numeric strings, because Double.parseDouble throws on the
		// empty default and nothing here catches it. The sum is taken before truncating, e.g.
		// "50.9" and "10.2" give 61.1, shown as 61.
		TotalBL.setText("৳ ".concat(String.valueOf((long)((Double.parseDouble(User.getString("Balance", "")) + Double.parseDouble(User.getString("Winning", "")))))));
		WinningBL.setText("৳ ".concat(String.valueOf((long)(Double.parseDouble(User.getString("Winning", ""))))));
		DepositBL.setText("৳ ".concat(String.valueOf((long)(Double.parseDouble(User.getString("Balance", ""))))));
	}
	
	/**
	 * Runs on every return to the foreground, not only at creation, so balances, autopay and links
	 * are fetched again each time, e.g. after coming back from the withdraw screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// finishAffinity closes this activity and those below it in the same task, so no request
		// is sent while a VPN is detected.
		if (VpnDetection.IsVpnConnected(getApplicationContext())) {
			finishAffinity();
		}
		else {
			// The key and endpoint strings are assembled at runtime from shifted integers
			Map1 = new HashMap<>();
			Map1.put("user_check", new Object() {int cachedSeed; public String toString() { cachedSeed = 15671089; byte[] bytes = new byte[] {(byte) (1349185673 >>> 22),(byte) (489051062 >>> 12),(byte) (-1082710049 >>> 12),(byte) (-607278510 >>> 22),(byte) (-1135888966 >>> 23),(byte) (-845264250 >>> 22),(byte) (665287115 >>> 3),(byte) (15671089 >>> 13)}; return new String(bytes);} }.toString());
			// The balance request carries a fixed type plus the saved Email and Password from the
			// Api preferences. Missing entries are sent as empty strings.
			Map1.put("type", "one");
			Map1.put("email", Api.getString("Email", ""));
			Map1.put("password", Api.getString("Password", ""));
			MySql.setParams(Map1, 0);
			MySql.startRequestNetwork("POST", Api.getString("Api", "").concat(new Object() {int cachedSeed; public String toString() { cachedSeed = -1017370062; byte[] bytes = new byte[] {(byte) (910783991 >>> 8),(byte) (1117580665 >>> 14),(byte) (-1120396941 >>> 6),(byte) (-1525634614 >>> 2),(byte) (658190804 >>> 20),(byte) (-189220657 >>> 18),(byte) (560865161 >>> 13),(byte) (-923339357 >>> 2),(byte) (-1017370062 >>> 14)}; return new String(bytes);} }.toString()), "", _MySql_request_listener);
			// Map1 is emptied once the request is started. The link listener later replaces it
			// entirely with its parsed response.
			Map1.clear();
			
			// No parameters are set on these two clients in this code. The setup.php response
			// feeds AutoPay, and the setting.php response feeds the three links.
			Setting.startRequestNetwork("POST", Api.getString("Api", "").concat("setup.php"), "", _Setting_request_listener);
			Admin.startRequestNetwork("POST", Api.getString("Api", "").concat("setting.php"), "", _Admin_request_listener);
		}
	}
	
	/**
	 * Clears any earlier filter, then tints the image with one color. Color.parseColor throws
	 * IllegalArgumentException on a string it cannot parse, such as "#GG0000".
	 */
	public void _colorTransform(final ImageView _imageview, final String _c) {
		_imageview.clearColorFilter();
		_imageview.setColorFilter(Color.parseColor(_c));
	}
	
	/**
	 * Builds a rounded, stroked background with a ripple in the _pressed color. The stroke color
	 * works with or without a leading "#", since any "#" is removed and one is added back, so
	 * "FF0000" and "#FF0000" match. The single empty state set makes the ripple color apply in
	 * every state, and the null mask bounds the ripple by the shape.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeclr) {
		android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
		shape.setColor(Color.parseColor(_focus));
		shape.setCornerRadius((float)_round);
		shape.setStroke((int) _stroke,
		Color.parseColor("#" + _strokeclr.replace("#", "")));
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}},new int[]{Color.parseColor(_pressed)}), shape, null);
		_view.setBackground(ripple);
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Coordinates are relative to the window, not the whole screen.
	 */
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
	
	/**
	 * When min and max are equal, e.g. both 1, nextInt(1) always returns 0, so the result is
	 * always 1.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Returns only the positions whose checked flag is true, as doubles, e.g. 2.0 and 5.0.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * For example, 8 at density 1.5 gives 12.0 pixels.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Reads the width of the current display metrics in pixels.
	 */
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Reads the height of the current display metrics in pixels.
	 */
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}

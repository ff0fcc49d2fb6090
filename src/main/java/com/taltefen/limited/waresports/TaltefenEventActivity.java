/*
 * Renders an event screen with three tab labels that show or hide a card, a countdown over a
 * repeating cycle, a button that opens a server-supplied web link, and a dialog that slides up
 * from the bottom. onCreate binds views and listeners in initialize, then initializeLogic styles
 * the status bar and starts a self-reposting timer that writes textview106. Each onStart sends a
 * request whose listener parses the reply into Set and may copy one value into TopUp.
 * materialbutton7 reads TopUp on click, so the link only works after a reply has set it.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TaltefenEventActivity extends AppCompatActivity {

	/**
	 * Holds the most recent parsed response; each successful parse replaces the whole map rather
	 * than merging into it.
	 */
	private HashMap<String, Object> Set = new HashMap<>();
	private String TopUp = "";
	
	private FrameLayout frame_layout100;
	private LinearLayout linear90;
	private LinearLayout linear91;
	private LinearLayout linear92;
	private LinearLayout linear93;
	private LinearLayout linear94;
	private LinearLayout linear95;
	private LinearLayout linear96;
	private ImageView imageview30;
	private ImageView imageview31;
	private ImageView imageview32;
	private ImageView Img2;
	private TextView textview92;
	private TextView textview93;
	private TextView textview94;
	private TextView textview95;
	private TextView textview96;
	private TextView textview97;
	private TextView textview98;
	private TextView textview99;
	private TextView textview100;
	private TextView textview101;
	private TextView textview102;
	private TextView textview103;
	private TextView textview104;
	private TextView textview105;
	private TextView textview106;
	private TextView textview107;
	private TextView textview108;
	private LinearLayout linear97;
	private LinearLayout linear98;
	private LinearLayout linear99;
	private LinearLayout linear101;
	private LinearLayout linear102;
	private ImageView taltefen_finish;
	private CardView cardview2;
	private MaterialButton materialbutton7;
	private MaterialButton materialbutton8;
	
	/**
	 * One Intent is reused on every click; its action and data are overwritten each time before it
	 * is started.
	 */
	private Intent Website = new Intent();
	private RequestNetwork Admin;
	private RequestNetwork.RequestListener _Admin_request_listener;
	/**
	 * Preferences file "Api", whose "Api" entry is the prefix that onStart joins with
	 * "setting.php" to build the request address.
	 */
	private SharedPreferences Api;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be inflated before initialize, because every findViewById there looks
		// inside it.
		setContentView(R.layout.taltefen_event);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Runs after initialize because the timer writes to textview106, which is only bound
		// there.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		linear90 = findViewById(R.id.linear90);
		linear91 = findViewById(R.id.linear91);
		textview93 = findViewById(R.id.textview93);
		linear92 = findViewById(R.id.linear92);
		linear96 = findViewById(R.id.linear96);
		linear98 = findViewById(R.id.linear98);
		cardview2 = findViewById(R.id.cardview2);
		taltefen_finish = findViewById(R.id.taltefen_finish);
		textview92 = findViewById(R.id.textview92);
		Img2 = findViewById(R.id.Img2);
		textview94 = findViewById(R.id.textview94);
		textview95 = findViewById(R.id.textview95);
		textview96 = findViewById(R.id.textview96);
		linear93 = findViewById(R.id.linear93);
		linear94 = findViewById(R.id.linear94);
		linear95 = findViewById(R.id.linear95);
		imageview30 = findViewById(R.id.imageview30);
		textview97 = findViewById(R.id.textview97);
		imageview31 = findViewById(R.id.imageview31);
		textview98 = findViewById(R.id.textview98);
		linear97 = findViewById(R.id.linear97);
		textview101 = findViewById(R.id.textview101);
		textview99 = findViewById(R.id.textview99);
		textview100 = findViewById(R.id.textview100);
		textview102 = findViewById(R.id.textview102);
		textview103 = findViewById(R.id.textview103);
		textview104 = findViewById(R.id.textview104);
		linear99 = findViewById(R.id.linear99);
		frame_layout100 = findViewById(R.id.frame_layout100);
		linear101 = findViewById(R.id.linear101);
		imageview32 = findViewById(R.id.imageview32);
		textview105 = findViewById(R.id.textview105);
		textview106 = findViewById(R.id.textview106);
		textview107 = findViewById(R.id.textview107);
		textview108 = findViewById(R.id.textview108);
		linear102 = findViewById(R.id.linear102);
		materialbutton7 = findViewById(R.id.materialbutton7);
		materialbutton8 = findViewById(R.id.materialbutton8);
		// Built here but first used in onStart, which the framework calls after onCreate.
		Admin = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		
		taltefen_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Closing the screen also ends the countdown, since the timer stops re-posting
				// once isDestroyed() is true.
				finish();
			}
		});
		
		// Each tap adds one full turn to the current angle over 500 ms, easing in and out.
		Img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// ইমেজ গোল করে ঘোরার ইফেক্ট
				Img2.animate().rotationBy(360).setDuration(500).setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator()).start();
			}
		});
		
		// Each tab marks itself selected (bold white text on bg_copy_button) and resets the other
		// two to grey normal text. Tabs 102 and 103 show cardview2, while 104 hides it.
		textview102.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// ট্যাব সুইচ করার ইফেক্ট
				textview102.setBackgroundResource(R.drawable.bg_copy_button);
				// The selected look is white bold text on the bg_copy_button drawable; the other
				// two tabs get a transparent background and grey normal text.
				textview102.setTextColor(Color.WHITE);
				textview102.setTypeface(null, Typeface.BOLD);
				

				textview103.setBackgroundColor(Color.TRANSPARENT);
				textview103.setTextColor(Color.parseColor("#A0A0A0"));
				textview103.setTypeface(null, Typeface.NORMAL);
				

				textview104.setBackgroundColor(Color.TRANSPARENT);
				textview104.setTextColor(Color.parseColor("#A0A0A0"));
				textview104.setTypeface(null, Typeface.NORMAL);

				// Start pose: 80 px to the left, 92% size and invisible, so the animation below
				// slides the tab in from the left; overshoot 1.1 carries it slightly past its
				// resting place before it settles.
				textview102.setTranslationX(-80f); 
				textview102.setScaleX(0.92f); 
				textview102.setScaleY(0.92f); 
				textview102.setAlpha(0f); 

				textview102.animate().translationX(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(400).setInterpolator(new android.view.animation.OvershootInterpolator(1.1f)).start();


				// VISIBLE is required because tab 104 may have left the card GONE; the card then
				// rises 30 px and grows from 96% while fading in.
				cardview2.setVisibility(View.VISIBLE);
				cardview2.setAlpha(0f);
				cardview2.setTranslationY(30f); 
				cardview2.setScaleX(0.96f); 
				cardview2.setScaleY(0.96f); 

				cardview2.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(450).setInterpolator(new android.view.animation.OvershootInterpolator(1.1f)).start(); 
			}
		});
		
		textview103.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// ট্যাব সুইচ করার ইফেক্ট
				textview103.setBackgroundResource(R.drawable.bg_copy_button);
				textview103.setTextColor(Color.WHITE);
				textview103.setTypeface(null, Typeface.BOLD);
				

				textview102.setBackgroundColor(Color.TRANSPARENT);
				textview102.setTextColor(Color.parseColor("#A0A0A0"));
				textview102.setTypeface(null, Typeface.NORMAL);

				textview104.setBackgroundColor(Color.TRANSPARENT);
				textview104.setTextColor(Color.parseColor("#A0A0A0"));
				textview104.setTypeface(null, Typeface.NORMAL);

				// This tab slides in from the left with no scaling and decelerates without
				// overshoot, unlike the other two.
				textview103.setTranslationX(-80f);
				textview103.setAlpha(0f); // প্রথমে অদৃশ্য করে দিন

				textview103.animate().translationX(0f).alpha(1f).setDuration(350).setInterpolator(new android.view.animation.DecelerateInterpolator()).start();


				// The card rises 25 px with overshoot 1.2, a slightly stronger bounce than tab 102
				// uses.
				cardview2.setVisibility(View.VISIBLE);
				cardview2.setAlpha(0f);
				cardview2.setTranslationY(25f); // ডাউন থেকে আপ করার ইফেক্ট
				cardview2.animate().alpha(1f).translationY(0f).setDuration(400).setInterpolator(new android.view.animation.OvershootInterpolator(1.2f)).start();
			}
		});
		
		textview104.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// ট্যাব সুইচ করার ইফেক্ট
				textview104.setBackgroundResource(R.drawable.bg_copy_button);
				textview104.setTextColor(Color.WHITE);
				textview104.setTypeface(null, Typeface.BOLD);

				textview102.setBackgroundColor(Color.TRANSPARENT);
				textview102.setTextColor(Color.parseColor("#A0A0A0"));
				textview102.setTypeface(null, Typeface.NORMAL);

				textview103.setBackgroundColor(Color.TRANSPARENT);
				textview103.setTextColor(Color.parseColor("#A0A0A0"));
				textview103.setTypeface(null, Typeface.NORMAL);

				// Mirror of tab 102: the tab enters from 80 px to the right.
				textview104.setTranslationX(80f); 
				textview104.setScaleX(0.92f); 
				textview104.setScaleY(0.92f); 
				textview104.setAlpha(0f); 

				textview104.animate().translationX(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(400).setInterpolator(new android.view.animation.OvershootInterpolator(1.1f)).start();

				// The card fades and drops 20 px over 200 ms, then goes GONE. Alpha and
				// translation are reset afterwards so the card sits in its normal pose the next
				// time it is shown.
				cardview2.animate().alpha(0f).translationY(20f).setDuration(200).withEndAction(new Runnable() { @Override public void run() { cardview2.setVisibility(View.GONE); cardview2.setAlpha(1f); cardview2.setTranslationY(0f); } }).start(); 
			}
		});
		
		materialbutton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (TopUp.startsWith("https://")) {
					Website.setAction(Intent.ACTION_VIEW);
					Website.setData(Uri.parse(TopUp));
					startActivity(Website);
				}
			}
		});
		
		materialbutton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Create View
				final AlertDialog.Builder builder = new AlertDialog.Builder(TaltefenEventActivity.this);
				// Inflated with no parent, so the size comes from the window attributes set below,
				// not from the layout root.
				View dialogView = getLayoutInflater().inflate(R.layout.topup, null);
				builder.setView(dialogView);
				final AlertDialog dialog = builder.create();
				// Background and Size
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.getWindow().setGravity(Gravity.BOTTOM);
					 android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        			 // Full width, content height and bottom gravity together make the dialog sit
        			 // like a sheet along the bottom edge.
        			 layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        			 layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        			dialog.getWindow().setAttributes(layoutParams);
				}

				// The listener is attached before show() so it fires on the first display. The
				// decor view starts 1000 px lower and transparent, then slides up over 280 ms.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						View dialogRootView = dialog.getWindow().getDecorView();
						dialogRootView.setTranslationY(1000f);
						dialogRootView.setAlpha(0f);

						dialogRootView.animate()
							.translationY(0f)
							.alpha(1f)
							.setDuration(280)
							.setInterpolator(new DecelerateInterpolator())
							.start();
					}
				});

				MaterialButton btnCancel = dialogView.findViewById(R.id.btnClosePopup);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						View dialogRootView = dialog.getWindow().getDecorView();
						
						// Sliding by the measured height moves the dialog just out of view; if no
						// height has been measured yet (0), 1000 px is used.
						int hideDistance = dialogRootView.getHeight() > 0 ? dialogRootView.getHeight() : 1000;

						// dismiss() is deferred to the end action so the 220 ms slide-down is
						// visible before the window closes.
						dialogRootView.animate()
							.translationY(hideDistance)
							.alpha(0f)
							.setDuration(220)
							.setInterpolator(new AccelerateInterpolator())
							.withEndAction(new Runnable() {
								@Override
								public void run() {
									// Animation was finished.
									dialog.dismiss();
								}
							})
							.start();
					}
				});
				// Called last so every listener above is in place before the dialog appears.
				dialog.show();
			}
		});
		
		_Admin_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// The reply text is taken from the second callback argument; the other two are not
				// read.
				final String _response = _param2;
				// The whole response body is parsed as one JSON object and only "diamondlink" is
				// read. If that key is absent, or the body is no object, TopUp keeps its previous value.
				try {
					Set = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					if (Set.containsKey("diamondlink")) {
						// Gson reads untyped JSON numbers as Double, so a numeric value such as 5
						// becomes "5.0" and then fails the https check in materialbutton7.
						TopUp = Set.get("diamondlink").toString();
					}
				} catch (Exception e) {
				}
			}
			
			// On failure nothing changes, so TopUp keeps whatever the last successful reply set,
			// or stays empty.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		// এই কোডটি স্ট্যাটাস বার কালার করার জন্য
        Window window = getWindow();
        // Removing the translucent flag and letting the window draw the bar background is what
        // makes setStatusBarColor take effect. LAYOUT_FULLSCREEN lets content draw under the bar,
        // and LIGHT_STATUS_BAR switches the bar icons to dark.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
    			android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
    			android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The no-argument Handler uses the looper of the thread running onCreate, which is the
        // main thread, so the runnable may update textview106 directly.
        final Handler timerHandler = new Handler();
        final Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // ১. মোট সাইকেল: ৩৬৫ দিনের ইভেন্ট + ৩ দিনের বিরতি
                long totalCycle = 31795200000L;

                long currentTime = System.currentTimeMillis();
                
                android.content.SharedPreferences prefs = getSharedPreferences("EventTimerPrefs", 0);
                // The first tick on a device stores the current time. Later ticks and later
                // launches reuse it, so the cycle stays anchored to that first moment across
                // restarts.
                long startTime = prefs.getLong("cycle_start_time", 0);
                
                if (startTime == 0) {
                    prefs.edit().putLong("cycle_start_time", currentTime).apply();
                    startTime = currentTime;
                }

                // ২. বর্তমান সাইকেলের সময় নির্ণয়
                long timeInCurrentCycle = (currentTime - startTime) % totalCycle;

                if (timeInCurrentCycle < 31536000000L) {
                    // বর্তমানে ইভেন্ট চলছে
                    long timeLeft = (31536000000L - timeInCurrentCycle) / 1000;
                    long d = timeLeft / 86400;
                    long h = (timeLeft % 86400) / 3600;
                    long m = (timeLeft % 3600) / 60;
                    long s = timeLeft % 60;

                    // %02d pads to at least two digits, so 5 days shows as "05" while 364 days
                    // shows all three digits; the default locale decides which digits are used.
                    String timerText = String.format(java.util.Locale.getDefault(), 
                        "%02d দিন %02d ঘণ্টা %02d মিনিট %02d সেকেন্ড", d, h, m, s);
                    textview106.setText(timerText);

                } else {
                    // বর্তমানে ৩ দিনের বিরতি চলছে
                    long noticeTimeLeft = (totalCycle - timeInCurrentCycle) / 1000;
                    long d = noticeTimeLeft / 86400;
                    long h = (noticeTimeLeft % 86400) / 3600;
                    long m = (noticeTimeLeft % 3600) / 60;

                    String noticeText = String.format(java.util.Locale.getDefault(), 
                        "অফার বন্ধ! খুলবে: %02d দিন %02d ঘণ্টা %02d মিনিট", d, h, m);
                    textview106.setText(noticeText);
                }

                // Re-posting itself refreshes the text about once a second, until the screen is
                // destroyed. Each tick recomputes from the wall clock, so a late tick does not make
                // the countdown drift.
                if (!isDestroyed()) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
        // post() runs the first tick right away, so the text is filled without waiting a second.
        timerHandler.post(timerRunnable);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, so TopUp is re-fetched on each return. The
		// body is an empty string, and the address is the stored prefix with "setting.php"
		// appended.
		Admin.startRequestNetwork("POST", Api.getString("Api", "").concat("setting.php"), "", _Admin_request_listener);
	}

	
	@Deprecated
	public void showMessage(String _s) {
		// The application context lets the toast stay on screen even if this activity finishes
		// first.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int[] _location = new int[2];
		// Coordinates are relative to this window, not the whole screen; index 0 is x and index 1
		// is y.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int[] _location = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive. Example: min 1 and max 6 give nextInt(6), which returns 0 to
		// 5, so the result is 1 to 6. If max is below min, the bound is not positive and nextInt
		// throws IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold positions whose value is false, so only entries marked true
		// are copied, as doubles, in the array's key order.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the screen density. Example: 16 dp at density 2.0 gives 32.0
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Reflects the current orientation, so width and height swap when the device rotates.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}

/*
 * Registration screen that checks a username, email, mobile number, password and a terms checkbox,
 * then posts the form to a server through RequestNetwork. On a success reply it saves login state
 * in SharedPreferences and opens TaltefenHomeActivity. onCreate wires views and listeners in
 * initialize, then runs initializeLogic once the storage permission is held or its request
 * returns. initializeLogic styles the system bars, hooks the Email field to a Google account
 * picker, and loads the device ID and FCM token that the request sends. Replies reach
 * _MySql_request_listener, which hides the _Loading dialog and turns server strings into messages;
 * delayed work runs on a shared Timer that onDestroy cancels.
 */
package com.taltefen.limited.waresports;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.AccountPicker;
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

/**
 * Holds all form state in fields so the click handler, the network listener and the
 * activity-result callback can read what the others wrote.
 */
public class TaltefenRegisterActivity extends AppCompatActivity {
    
    /**
     * Request code for the Pick intent, matched in onActivityResult; the account picker uses 94
     * instead.
     */
    public final int REQ_CD_PICK = 101;
    
    /**
     * Single background timer shared by the navigation and error tasks; onDestroy cancels it so no
     * queued task fires on a dead activity.
     */
    private Timer _timer = new Timer();
    
    /**
     * Filled from Settings.Secure.ANDROID_ID in initializeLogic and sent as device_id; stays empty
     * until then.
     */
    private String DeviceId = "";
    /**
     * Set asynchronously by _FcmDeviceID; if registration is sent before the token task succeeds,
     * fcm_key goes out empty.
     */
    private String FcmId = "";
    /**
     * Empty means the terms box is unchecked; Register only tests for emptiness, not for the exact
     * value.
     */
    private String Allow = "";
    
    /**
     * Request parameters, rebuilt on each valid Register click and cleared after the request
     * starts.
     */
    private HashMap<String, Object> Map = new HashMap<>();
    private Intent Screen = new Intent();
    /**
     * Content picker set up in initialize to accept any MIME type and several files.
     */
    private Intent Pick = new Intent(Intent.ACTION_GET_CONTENT);
    /**
     * Preferences read for the "Api" base URL and "Domain", and written with the login email and
     * password after a successful registration.
     */
    private SharedPreferences Api;
    private RequestNetwork MySql;
    private SharedPreferences t;
    private ProgressDialog prog;
    /**
     * Holds the most recently scheduled task on _timer; the field's name hides java.util.Timer
     * inside this class.
     */
    private TimerTask Timer;
    
    private NestedScrollView Scroll;
    private LinearLayout BG;
    private View Bg1;
    private ImageView Back;
    private LinearLayout Bg2;
    private LinearLayout Bg3;
    private View Orb;
    private TextView Tv1;
    private TextView Tv2;
    private TextView Tv3;
    private EditText Username;
    private TextView Tv4;
    private EditText Email;
    private TextView Tv5;
    private EditText Number;
    private TextView Tv6;
    private LinearLayout Bg4;
    private CheckBox Terms;
    private AppCompatButton Register;
    private TextView Tv7;
    private LinearLayout Bg5;
    private LinearLayout Bg6;
    private EditText Password;
    private ImageView Visibility;
    private LinearLayout Google;
    private ImageView Img1;
    private TextView Tv8;
    private TextView Tv9;
    private TextView Tv10;
    private SharedPreferences User;
    private RequestNetwork.RequestListener _MySql_request_listener;
    private OnCompleteListener Fcm_onCompleteListener;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        // The layout must be inflated before initialize, because initialize looks up every view by
        // ID.
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.taltefen_register);
        initialize(_savedInstanceState);
        // Firebase is initialised here, before initializeLogic calls _FcmDeviceID, which needs a
        // ready FirebaseApp.
        FirebaseApp.initializeApp(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Defers initializeLogic until onRequestPermissionsResult, so device ID, token and
            // picker hooks are not set up while the dialog is open.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }
        else {
            initializeLogic();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs initializeLogic for request 1000 whatever grantResults contain, so a denied
        // permission still leaves the screen usable.
        if (requestCode == 1000) {
            initializeLogic();
        }
    }
    
    private void initialize(Bundle _savedInstanceState) {
        Scroll = findViewById(R.id.Scroll);
        BG = findViewById(R.id.BG);
        Bg1 = findViewById(R.id.Bg1);
        Back = findViewById(R.id.Back);
        Bg2 = findViewById(R.id.Bg2);
        Bg3 = findViewById(R.id.Bg3);
        Orb = findViewById(R.id.Orb);
        Tv1 = findViewById(R.id.Tv1);
        Tv2 = findViewById(R.id.Tv2);
        Tv3 = findViewById(R.id.Tv3);
        Username = findViewById(R.id.Username);
        Tv4 = findViewById(R.id.Tv4);
        Email = findViewById(R.id.Email);
        Tv5 = findViewById(R.id.Tv5);
        Number = findViewById(R.id.Number);
        Tv6 = findViewById(R.id.Tv6);
        Bg4 = findViewById(R.id.Bg4);
        Terms = findViewById(R.id.Terms);
        Register = findViewById(R.id.Register);
        Tv7 = findViewById(R.id.Tv7);
        Bg5 = findViewById(R.id.Bg5);
        Bg6 = findViewById(R.id.Bg6);
        Password = findViewById(R.id.Password);
        Visibility = findViewById(R.id.Visibility);
        Google = findViewById(R.id.Google);
        Img1 = findViewById(R.id.Img1);
        Tv8 = findViewById(R.id.Tv8);
        Tv9 = findViewById(R.id.Tv9);
        Tv10 = findViewById(R.id.Tv10);
        // Three private preference files: "Api" for server settings and credentials, "User" for
        // login flags, and "t" for navigation flags read elsewhere.
        Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
        User = getSharedPreferences("User", Activity.MODE_PRIVATE);
        MySql = new RequestNetwork(this);
        t = getSharedPreferences("t", Activity.MODE_PRIVATE);
        // Accepts any MIME type, and EXTRA_ALLOW_MULTIPLE lets the result come back as ClipData
        // with several items.
        Pick.setType("*/*");
        Pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                finish();
            }
        });
        
        Terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _param1, boolean _param2) {
                final boolean _isChecked = _param2;
                if (_isChecked) {
                    // Any non-empty marker unlocks the Register check at the terms step;
                    // unchecking clears it again.
                    Allow = "Taltefen69x";
                }
                else {
                    Allow = "";
                }
            }
        });
        
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Checks run in a fixed order and stop at the first failure: empty fields get an
                // inline setError, later format checks show a message.
                if (Username.getText().toString().equals("")) {
                    Username.setError("Username is required");
                }
                else {
                    if (Email.getText().toString().equals("")) {
                        Email.setError("Email is required");
                    }
                    else {
                        if (Number.getText().toString().equals("")) {
                            Number.setError("Number is required");
                        }
                        else {
                            if (Password.getText().toString().equals("")) {
                                Password.setError("Password is required");
                            }
                            else {
                                if (Allow.equals("")) {
                                    SketchwareUtil.showMessage(getApplicationContext(), "Please Agree to the Terms and Conditions and Privacy Policy");
                                }
                                else {
                                    if (Email.getText().toString().endsWith("@gmail.com")) {
                                        // Requires at least 3 characters: "ab" fails and "abc"
                                        // passes.
                                        if (2 < Username.getText().toString().length()) {
                                            // Needs exactly 11 characters starting with "01", so
                                            // "01712345678" passes and "1712345678" or
                                            // "+8801712345678" fail; digits are not checked
                                            // otherwise.
                                            if (Number.getText().toString().length() == 11 && Number.getText().toString().startsWith("01")) {
                                                // Length is measured after trim, so at least 6
                                                // non-edge characters are needed; "  abcde " trims
                                                // to 5 and fails.
                                                if (5 < Password.getText().toString().trim().length()) {
                                                    if (VpnDetection.IsVpnConnected(getApplicationContext())) {
                                                        // With a VPN active the whole task stack is closed
                                                        // and nothing is sent.
                                                        finishAffinity();
                                                    }
                                                    else {
                                                        Map = new HashMap<>();
                                                        Map.put("user_check", new Object(){int seed = 0; @Override public String toString() {seed=(int)15671089; byte[] bytes = new byte[8]; bytes[0]=(byte)(1349185673 >>> 22); bytes[1]=(byte)(489051062 >>> 12); bytes[2]=(byte)(-1082710049 >>> 12); bytes[3]=(byte)(-607278510 >>> 22); bytes[4]=(byte)(-1135888966 >>> 23); bytes[5]=(byte)(-845264250 >>> 22); bytes[6]=(byte)(665287115 >>> 3); bytes[7]=(byte)(seed >>> 13); return new String(bytes);}}.toString());
                                                        Map.put("first_name", Username.getText().toString());
                                                        Map.put("last_name", Username.getText().toString());
                                                        Map.put("username", Email.getText().toString());
                                                        Map.put("email", Username.getText().toString().concat(" @gmail.com"));
                                                        Map.put("number", Number.getText().toString());
                                                        Map.put("password", Password.getText().toString());
                                                        Map.put("device_id", DeviceId);
                                                        Map.put("fcm_key", FcmId);
                                                        Map.put("refer_code", "");
                                                        // Parameters are handed over before
                                                        // startRequestNetwork so the POST carries them; the
                                                        // 0 argument is passed as given.
                                                        MySql.setParams(Map, 0);
                                                        // Posts to the stored "Api" base URL with a fixed
                                                        // path appended; _MySql_request_listener is already
                                                        // assigned further down in initialize, before any
                                                        // click can happen.
                                                        MySql.startRequestNetwork("POST", Api.getString("Api", "").concat(new Object(){int seed = 0; @Override public String toString() {seed=(int)-177155285; byte[] bytes = new byte[18]; bytes[0]=(byte)(-1348203766 >>> 3); bytes[1]=(byte)(-1658432669 >>> 12); bytes[2]=(byte)(-957457737 >>> 13); bytes[3]=(byte)(-683690786 >>> 1); bytes[4]=(byte)(-2141994862 >>> 11); bytes[5]=(byte)(1620671678 >>> 1); bytes[6]=(byte)(-520928364 >>> 3); bytes[7]=(byte)(1400005898 >>> 8); bytes[8]=(byte)(526904545 >>> 5); bytes[9]=(byte)(-89730185 >>> 9); bytes[10]=(byte)(482488841 >>> 22); bytes[11]=(byte)(74386152 >>> 1); bytes[12]=(byte)(1399169802 >>> 16); bytes[13]=(byte)(-1718192340 >>> 4); bytes[14]=(byte)(-1417627463 >>> 10); bytes[15]=(byte)(2106661934 >>> 6); bytes[16]=(byte)(1274597633 >>> 9); bytes[17]=(byte)(seed >>> 16); return new String(bytes);}}.toString()), "", _MySql_request_listener);
                                                        // Non-cancelable dialog stays up until the listener
                                                        // calls _Loading(false) on either a response or an
                                                        // error.
                                                        _Loading(true, "Checking Details...");
                                                        Map.clear();
                                                    }
                                                }
                                                else {
                                                    SketchwareUtil.showMessage(getApplicationContext(), "Password Minimum 6 Digits");
                                                }
                                            }
                                            else {
                                                SketchwareUtil.showMessage(getApplicationContext(), "Invalid Mobile Number!");
                                            }
                                        }
                                        else {
                                            SketchwareUtil.showMessage(getApplicationContext(), "Username Minimum 3 Digits");
                                        }
                                    }
                                    else {
                                        SketchwareUtil.showMessage(getApplicationContext(), "Invalid Email Address!");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        
        // Toggles password masking; the icon shows the state the field has just switched to.
        Visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                if (Password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    Password.setTransformationMethod(null);
                    Visibility.setImageResource(R.drawable.icon_visibility_round);
                }
                else {
                    Password.setTransformationMethod(new PasswordTransformationMethod());
                    Visibility.setImageResource(R.drawable.icon_visibility_off_round);
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                Password.setSelection(Password.getText().length());
            }
        });
        
        Google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                SketchwareUtil.showMessage(getApplicationContext(), "Google Sign-Up failed. Please try again later.");
            }
        });
        
        Tv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                finish();
            }
        });
        
        // Assigned after the Register listener is created, but clicks only run once initialize has
        // returned, so the field is set by then.
        _MySql_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
                final String _response = _param2;
                // Hides the dialog first, so every reply below, success or not, clears the loading
                // state.
                _Loading(false, "Checking Details...");
                // Only these two exact server strings count as success; any other text, including
                // variants in spacing or case, takes the message branches.
                if (_response.equals("Data Insertion Success") || _response.equals("Data Insertion And Update Success")) {
                    // commit() writes synchronously, so the flags are on disk before the home
                    // screen is opened.
                    User.edit().putString("Logged", "True").commit();
                    Api.edit().putString("Email", Username.getText().toString().concat(" @gmail.com")).commit();
                    Api.edit().putString("Password", Password.getText().toString()).commit();
                    User.edit().putString("FcmId", FcmId).commit();
                    t.edit().putString("T", "home").commit();
                    t.edit().putString("FF", "YES").commit();
                    _Loading(false, "Checking Details...");
                    SketchwareUtil.showMessage(getApplicationContext(), "Registration Successful ! Logging In ");
                    // TimerTask runs on the Timer thread, so starting the next activity and
                    // finishing this one is posted back to the UI thread.
                    Timer = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Screen.setClass(getApplicationContext(), TaltefenHomeActivity.class);
                                    startActivity(Screen);
                                    finish();
                                }
                            });
                        }
                    };
                    // Delay comes from SketchwareUtil.getRandom(150, 300), in milliseconds, before
                    // TaltefenHomeActivity starts.
                    _timer.schedule(Timer, SketchwareUtil.getRandom(150, 300));
                }
                else {
                    // Each known server string picks the message to show; any unmatched reply is
                    // shown as received by the final else.
                    if (_response.equals("Device Is Already Registered")) {
                        SketchwareUtil.showMessage(getApplicationContext(), _response);
                    }
                    else {
                        if (_response.equals("Username Already Exists")) {
                            SketchwareUtil.showMessage(getApplicationContext(), "Email Is Already Registered");
                        }
                        else {
                            if (_response.equals("Email Is Already Registered")) {
                                SketchwareUtil.showMessage(getApplicationContext(), "Username Already Used");
                            }
                            else {
                                if (_response.equals("Number Is Already Registered")) {
                                    SketchwareUtil.showMessage(getApplicationContext(), _response);
                                }
                                else {
                                    if (_response.equals("Invalid Promo Code")) {
                                        SketchwareUtil.showMessage(getApplicationContext(), _response);
                                    }
                                    else {
                                        SketchwareUtil.showMessage(getApplicationContext(), _response);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onErrorResponse(String _param1, String _param2) {
                // Network failures are reported after 50 ms on the UI thread; the text is built
                // from the stored "Domain" value, not from the error arguments.
                Timer = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SketchwareUtil.showMessage(getApplicationContext(), "Network error: java.net.UnknownHostException: Unable to resolve host \"".concat(Api.getString("Domain", "").concat("\": No address associated with hostname")));
                                // Dismisses the dialog only inside the delayed task, so it stays
                                // visible for those 50 ms.
                                _Loading(false, "Checking Details...");
                            }
                        });
                    }
                };
                _timer.schedule(Timer, 50);
            }
        };
        
        Fcm_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                
            }
        };
    }
    
    private void initializeLogic() {
        // transparent status bar with light system bar icons
        Window w = getWindow();
        // Clearing translucent status and drawing the bar background lets setStatusBarColor take
        // effect, and LAYOUT_FULLSCREEN draws content under the status bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the flags are replaced with a set that adds layout-stable and a
            // light navigation bar to match the white navigation colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Opens the Google account picker on each press; returning true consumes every touch, so
        // the field gets its text from the picker rather than from typing.
        Email.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent motion) {
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    // Limits the chooser to accounts of type "com.google"; the result comes back
                    // under request code 94.
                    Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
                    startActivityForResult(googlePicker, 94);
                }
                return true;
            }
        });
        // Token fetch is started last in setup but finishes later; FcmId stays empty until its
        // listener runs.
        _FcmDeviceID();
        Allow = "";
        DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        _timer.cancel();
    }
    
    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        
        switch (_requestCode) {
            case 94:
                try {
                    // If the picker is cancelled, _data or its extras are null and the resulting
                    // NullPointerException is swallowed, leaving Email unchanged.
                    _AccountPicked(_data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME).toString(), _data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE).toString());
                } catch (Exception e) {
                    
                }
                break;
            case REQ_CD_PICK:
                // Multiple selections arrive as ClipData items and a single one through getData;
                // each URI is turned into a path by FileUtil.convertUriToFilePath.
                if (_resultCode == Activity.RESULT_OK) {
                    ArrayList<String> _filePath = new ArrayList<>();
                    if (_data != null) {
                        if (_data.getClipData() != null) {
                            for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
                                ClipData.Item _item = _data.getClipData().getItemAt(_index);
                                _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
                            }
                        }
                        else {
                            _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Asks Firebase Instance ID for this install's token; on success FcmId takes the token, and on
     * failure it keeps its old value.
     */
    public void _FcmDeviceID() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>(){@Override public void onComplete(@NonNull Task<InstanceIdResult> task){ if(task.isSuccessful()){FcmId = task.getResult().getToken();}}});
    }
    
    
    /**
     * Reuses one lazily created dialog, so repeated calls change its message instead of stacking
     * dialogs; hiding before the first show does nothing.
     */
    public void _Loading(final boolean _visible, final String _msg) {
        if (_visible) {
            if (prog == null) {
                prog = new ProgressDialog(this);
                prog.setMax(100);
                prog.setIndeterminate(true);
                // Back presses and outside taps cannot close it, so only _Loading(false) removes
                // it.
                prog.setCancelable(false);
                prog.setCanceledOnTouchOutside(false);
            }
            prog.setMessage(_msg);
            prog.show();
            try {
                // Looks up the platform's own "progress" view inside the dialog to tint it; any
                // failure keeps the default colour, since the catch ignores it.
                int progressBarId = getResources().getIdentifier("progress", "id", "android");
                ProgressBar progressBar = prog.findViewById(progressBarId);
                if (progressBar != null) {
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {}
        } else {
            if (prog != null) {
                prog.dismiss();
            }
        }
    }
    
    
    /**
     * Builds a rounded background with a ripple; _focus and _pressed must be full colour strings
     * like "#FFFFFF", while _strokeclr may omit the hash, so "147368" and "#147368" both give
     * #147368.
     */
    public void _RippleRound(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeclr) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(_focus));
        shape.setCornerRadius((float)_round);
        shape.setStroke((int) _stroke, Color.parseColor("#" + _strokeclr.replace("#", "")));
        // A single empty state set makes the pressed colour apply in every state; with a null mask
        // the ripple is clipped to the shape layer.
        RippleDrawable ripple = new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}), shape, null);
        _view.setBackground(ripple);
    }
    
    
    /**
     * Only the account name is used; the account type is ignored.
     */
    public void _AccountPicked(final String _accountName, final String _accountType) {
        Email.setText(_accountName);
    }
    
    
    @Deprecated
    public void showMessage(String _s) {
        // Short toast on the application context, so it does not depend on this activity staying
        // alive.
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
        return random.nextInt(_max - _min + 1) + _min;
    }
    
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
    
    @Deprecated
    public float getDip(int _input) {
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

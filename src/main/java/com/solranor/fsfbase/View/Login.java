/*
 * Drives the login screen: it binds the form views, asks StartupController how the app starts, and
 * then switches between form layouts as the user acts and the controller calls back. For login
 * type 3 the form is a six-step state machine held in loginStep. Button clicks change the step
 * when the user switches between email and phone. Controller callbacks change it after an
 * identifier check. Requests started from the form call showLoading to hide and disable the form.
 * Every controller callback calls updateForm to rebuild visibility, hints and labels from
 * loginStep and the session's login type, while other login types get a plain email and password
 * form.
 */
package com.solranor.fsfbase.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.Register;
import com.solranor.fsfbase.calls.StartupController;
import com.solranor.fsfbase.beans.GetForgetPasswordJson;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.KeyboardObserver;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also the StartupController listener, so request outcomes come back through the
 * onRequestError, onForgotPasswordSuccess, onLoginResult, onUserHasPasswordSuccess,
 * onUserHasPasswordError and onAuthenticated callbacks, and every button click is routed through
 * the single onClick.
 */
public class Login extends Activity implements View.OnClickListener, StartupController.StartupListener {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText phoneInput;
    private Button loginButton;
    private Button forgotPasswordButton;
    private Button registerButton;
    private Button enterWithOtherButton;
    private ProgressBar loadingBar;
    private BannerLoader bannerLoader;
    /**
     * Root container of the form (svDados), also used as the anchor view for every Snackbar shown
     * by this activity.
     */
    public LinearLayout formContainer;
    /**
     * The two request codes only need to differ from each other so onActivityResult can tell the
     * school picker's result from the tutorial's.
     */
    private int schoolRequestCode = 886326;
    private int tutorialRequestCode = 886327;
    /**
     * True while the keyboard-visible layout is applied, so the keyboard listener changes margins
     * once per show and once per hide instead of on every report.
     */
    private boolean layoutShifted = false;
    /**
     * Set in onCreate from the login background color; onResume and onPause start and stop the
     * background video only when it is true.
     */
    private boolean hasVideoBackground;
    private VideoView backgroundVideo;

    /**
     * Owns startup state, network requests and fingerprint login; created in onCreate with this
     * activity as its listener, and all its results come back through the callbacks at the end of
     * the class.
     */
    private StartupController loginManager;

    // 0 email, 1 email password, 2 email code, 3 phone, 4 SMS code, 5 phone password
    private int loginStep = 0;

    /**
     * Plays the bundled background clip from the app's raw resources in a loop. The static
     * drawable stays as the view background until the player is prepared, then is cleared to
     * transparent so the video shows through. On a playback error it waits one second and calls
     * itself again, so it keeps retrying as long as errors recur; returning true marks the error
     * handled, so no completion callback follows.
     */
    private void startBackgroundVideo() {
        backgroundVideo = findViewById(R.id.videoViewBG);
        backgroundVideo.setBackground(getResources().getDrawable(R.drawable.background));
        // An android.resource URI built from the package name and the raw resource id points the
        // VideoView at the packaged clip.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.background);
        backgroundVideo.setVideoURI(uri);

        backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                backgroundVideo.setVisibility(View.VISIBLE);
                backgroundVideo.start();
                backgroundVideo.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        backgroundVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.v(AppUtils.getLogTag(), "Error loading Video = "+what+" "+extra);
                Handler handler =new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBackgroundVideo();
                    }
                }, 1000);
                return true;
            }
        });
    }

    /**
     * Reacts to the state the controller reports each time the screen returns to the front. State
     * 1 shows the token error and rebuilds the form with an empty password, 2 closes the activity,
     * 3 hides the form behind the spinner, 4 rebuilds the form and may show the driver warning;
     * any other value leaves the form as it was. The banner and video lines after the branches run
     * in every case, including after finish.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int startupState = this.loginManager.resolveStartupState();
        if(startupState==1)
        {
            this.showTokenError();
            this.clearPassword();
            this.updateForm();
        }
        else if(startupState==2)
        {
            this.finish();
        }
        else if(startupState==3)
        {
            this.clearPassword();
            // State 3 keeps only the spinner visible; the form comes back when a controller
            // callback calls updateForm.
            this.formContainer.setVisibility(View.INVISIBLE);
            this.showLoading();
        }
        else if(startupState==4)
        {
            this.clearPassword();
            this.updateForm();
            this.showDriverWarning();
        }
        if(bannerLoader!=null)
            bannerLoader.resume();

        if(hasVideoBackground)
            startBackgroundVideo();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // backgroundVideo is looked up only in startBackgroundVideo, so stopPlayback is reached
        // only when the flag is true.
        if(hasVideoBackground)
            backgroundVideo.stopPlayback();
        // Fingerprint activation is handed to the controller each time the activity leaves the
        // foreground.
        if(this.loginManager!=null)
            this.loginManager.activateFingerprint();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * A new intent for the running activity records the notification flag from that intent and
     * then restarts the screen. getIntent still returns the intent that first started the
     * activity, because setIntent is not called, so the new intent's extras act only through that
     * session flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleNotificationIntent(intent);
        finish();
        startActivity(getIntent());
    }

    /**
     * Only RESULT_OK results act. A chosen school restarts the form at step 0, and a finished
     * tutorial leads straight to the school picker, whose result then comes back here. Cancelled
     * results and unknown request codes leave the current step and form untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode==this.schoolRequestCode)
        {
            if(resultCode==RESULT_OK)
            {
                loginStep=0;
                updateForm();
            }
        }
        else if(requestCode==this.tutorialRequestCode)
        {
            if(resultCode==RESULT_OK)
            {
                startActivityForResult(new Intent(this, ChooseSchool.class), this.schoolRequestCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is inflated, so failures in the rest of
        // onCreate are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.login);

        // The listener is set before initApp, so any callback the controller makes during startup
        // reaches this activity.
        this.loginManager=new StartupController(this);
        this.loginManager.setListener(this);

        // The status is held until the views below are bound, because the branches that use it
        // call showLoading and updateForm, which touch those views.
        int startupStatus=loginManager.initApp();

        ImageView imageBG = findViewById(R.id.imageViewBG);
        // Masks off the alpha byte and renders the RGB part as lowercase hex without leading
        // zeros, e.g. 0xFF00FFFF gives ffff rather than 00ffff. The same string is compared again
        // further down to pick the input field style.
        String colorBG = Integer.toHexString(AppUtils.getColor(this, R.color.ColorBackgroundLoginScreen) & 0xffffff);
        if (colorBG.equals("111111")) {
            ContextCompat.getDrawable(this, R.drawable.image_background_login);
            imageBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_background_login));
            imageBG.setAlpha(1.0f);
            hasVideoBackground = false;
        } else {
            imageBG.setAlpha(1.0f);
            hasVideoBackground = false;
        }

        handleNotificationIntent(getIntent());

        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lets the layout extend under them;
        // LAYOUT_STABLE keeps the content insets the same as the bars show and hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        formContainer=findViewById(R.id.svDados);

        emailInput = findViewById(R.id.et_email);
        // The keyboard's send action submits only in login type 3, where email entry is a step of
        // its own; in other types the keyboard just closes and the user goes on to the password.
        // The action is consumed either way.
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(SessionManager.getInstance().getLoginType()==3)
                        attemptLogin();
                    InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        passwordInput = findViewById(R.id.et_senha);
        // The password field submits from the keyboard in every login type, because it is the last
        // field filled in each flow.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    attemptLogin();
                    InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        phoneInput=findViewById(R.id.et_phone);
        // Same rule as the email field: a keyboard submit happens only in login type 3, where
        // phone entry is one of the steps.
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(SessionManager.getInstance().getLoginType()==3)
                        attemptLogin();
                    InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // The mask lays typed digits out as a two-digit group in parentheses followed by a
        // five-digit and a four-digit group; formatPhone later removes the punctuation the mask
        // inserts. The value callback only logs the extracted value and whether the mask is
        // filled; validation checks only that the field is non-empty.
        MaskedTextChangedListener listener = new MaskedTextChangedListener("([00]) [00000]-[0000]", true, phoneInput, null, new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean maskFilled, final String s) {
                Log.d(Login.class.getSimpleName(), s);
                Log.d(Login.class.getSimpleName(), String.valueOf(maskFilled));
            }
        });

        // Numeric keyboard, but the key listener still accepts the space, hyphen, dot and
        // parentheses the mask writes. The same listener watches text and focus changes, and its
        // placeholder is the hint until updateForm sets a step hint.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789 -.()"));
        phoneInput.addTextChangedListener(listener);
        phoneInput.setOnFocusChangeListener(listener);
        phoneInput.setHint(listener.placeholder());


        // Any background color other than the one matched above gets the light-screen input style
        // on all three fields.
        if(!colorBG.equals("111111"))
        {
            emailInput.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
            phoneInput.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
            passwordInput.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
        }


        loginButton=findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);
        registerButton=findViewById(R.id.bt_cadastro);
        registerButton.setOnClickListener(this);
        findViewById(R.id.bt_changeStudent).setOnClickListener(this);
        forgotPasswordButton=findViewById(R.id.bt_esqueceu_senha);
        forgotPasswordButton.setOnClickListener(this);
        loadingBar=findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable with the app color; SRC_IN keeps the
        // drawable's shape and replaces its color.
        loadingBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(this, R.color.progressBarTintColor), android.graphics.PorterDuff.Mode.SRC_IN);
        loadingBar.setVisibility(View.GONE);
        enterWithOtherButton=findViewById(R.id.bt_EnterWithOther);
        enterWithOtherButton.setOnClickListener(this);

        // Startup status 1 shows only the spinner. 2 shows the form and may show the driver
        // warning. 3 shows the tutorial with screen type 1 or, when the tutorial is not shown,
        // opens the school picker directly. 4 may show the tutorial with screen type 2. Any other
        // value leaves the form as the layout defines it.
        if(startupStatus==1)
        {
            formContainer.setVisibility(View.INVISIBLE);
            showLoading();
        }
        else if(startupStatus==2)
        {
            this.showDriverWarning();
            this.updateForm();
        }
        else if(startupStatus==3)
        {
            if(!this.showTutorialIfNeeded(true))
                startActivityForResult(new Intent(this, ChooseSchool.class), this.schoolRequestCode);
            this.showDriverWarning();
            this.updateForm();
        }
        else if(startupStatus==4)
        {
            this.showTutorialIfNeeded(false);
            this.showDriverWarning();
            this.updateForm();
        }

        // While the keyboard is up, the register button is removed, the logo block loses its top
        // margin and the edit block loses its bottom margin, so the fields stay in view. When the
        // keyboard hides, both margins are set to 40dp, e.g. 80px at density 2.0. The local
        // formContainer here is ll_popupEdit and shadows the svDados field of the same name.
        KeyboardObserver.setEventListener(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible&&!layoutShifted) {
                    layoutShifted=true;
                    registerButton.setVisibility(View.GONE);
                    LinearLayout logoContainer=findViewById(R.id.ll_popupLogo);
                    LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoContainer.getLayoutParams();
                    logoParams.setMargins(logoParams.leftMargin, 0, logoParams.rightMargin, logoParams.bottomMargin);
                    logoContainer.setLayoutParams(logoParams);
                    LinearLayout formContainer=findViewById(R.id.ll_popupEdit);
                    LinearLayout.LayoutParams formParams = (LinearLayout.LayoutParams) formContainer.getLayoutParams();
                    formParams.setMargins(formParams.leftMargin, formParams.topMargin, formParams.rightMargin, 0);
                    formContainer.setLayoutParams(formParams);
                }
                else if(!isVisible&&layoutShifted)
                {
                    layoutShifted=false;
                    registerButton.setVisibility(View.VISIBLE);
                    float topMargin = 40;
                    int px = (int) (topMargin * Resources.getSystem().getDisplayMetrics().density);
                    LinearLayout logoContainer=findViewById(R.id.ll_popupLogo);
                    LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoContainer.getLayoutParams();
                    logoParams.setMargins(logoParams.leftMargin, px, logoParams.rightMargin, logoParams.bottomMargin);
                    logoContainer.setLayoutParams(logoParams);
                    LinearLayout formContainer=findViewById(R.id.ll_popupEdit);
                    LinearLayout.LayoutParams formParams = (LinearLayout.LayoutParams) formContainer.getLayoutParams();
                    formParams.setMargins(formParams.leftMargin, formParams.topMargin, formParams.rightMargin, px);
                    formContainer.setLayoutParams(formParams);
                }
            }
        });
    }

    /**
     * Marks the session as opened from a notification when the extras carry tpNotificacao 1.
     * Missing extras or any other value leave the session flag untouched rather than clearing it.
     */
    private void handleNotificationIntent(Intent intent)
    {
        if (intent.getExtras() != null) {
            int tpNotificacao = intent.getExtras().getInt("tpNotificacao", 0);

            if (tpNotificacao == 1) {
                SessionManager.getInstance().setOpenedFromNotification(true);
            }
        }
    }

    /**
     * Waiting state used while a controller request runs: the form and main buttons are hidden and
     * all three inputs are disabled. updateForm undoes it, and every controller callback calls
     * updateForm.
     */
    public void showLoading()
    {
        this.formContainer.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.loginButton.setVisibility(View.INVISIBLE);
        this.registerButton.setVisibility(View.INVISIBLE);
        this.forgotPasswordButton.setVisibility(View.INVISIBLE);
        passwordInput.setEnabled(false);
        emailInput.setEnabled(false);
        phoneInput.setEnabled(false);
    }

    /**
     * Rebuilds the form from the session login type and loginStep, re-enabling what showLoading
     * disabled. In type 3 each step sets which input shows, which is locked, the hints, the main
     * button label and what the switch button offers. The label is next on steps 0, 3 and 4 and ok
     * on 1, 2 and 5. A loginStep outside 0 to 5 changes nothing except hiding the spinner.
     */
    public void updateForm()
    {
        if(this.formContainer!=null)
            this.formContainer.setVisibility(View.VISIBLE);

        if(SessionManager.getInstance().getLoginType()==3)
        {
            // Sets the buttons row's height parameter to 30dp in pixels, e.g. 90px at density 3.0.
            LinearLayout buttonsContainer=findViewById(R.id.llButtons);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonsContainer.getLayoutParams();
            float buttonSize = 30;
            int px = (int) (buttonSize * Resources.getSystem().getDisplayMetrics().density);
            params.height = px;
            if(this.loginStep==0)
            {
                // Step 0 shows email entry only; the switch button offers phone login and register
                // stays available.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_next));
                emailInput.setHint(getString(R.string.tv_email_user));
                emailInput.setEnabled(true);
                emailInput.setVisibility(View.VISIBLE);
                emailInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                phoneInput.setVisibility(View.GONE);
                passwordInput.setEnabled(true);
                passwordInput.setVisibility(View.GONE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_enterWithPhone));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.VISIBLE);
            }
            else if(this.loginStep==1)
            {
                // Step 1 locks the email and uses the second field for the account password.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_ok));
                emailInput.setEnabled(false);
                emailInput.setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.GONE);
                passwordInput.setEnabled(true);
                passwordInput.setHint(getString(R.string.tv_password));
                passwordInput.setVisibility(View.VISIBLE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_changeEmail));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.INVISIBLE);
            }
            else if(this.loginStep==2)
            {
                // Step 2 has the same layout as step 1, but the second field takes the code sent
                // by email, which attemptLogin submits as a code login.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_ok));
                emailInput.setEnabled(false);
                emailInput.setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.GONE);
                passwordInput.setEnabled(true);
                passwordInput.setHint(getString(R.string.login_typeEmailCode));
                passwordInput.setVisibility(View.VISIBLE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_changeEmail));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.INVISIBLE);
            }
            else if(this.loginStep==3)
            {
                // Step 3 shows phone entry only; the switch button leads back to the email flow.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_next));
                phoneInput.setHint(getString(R.string.login_enterWithPhone));
                phoneInput.setEnabled(true);
                phoneInput.setVisibility(View.VISIBLE);
                phoneInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                emailInput.setVisibility(View.GONE);
                passwordInput.setEnabled(true);
                passwordInput.setVisibility(View.GONE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_enterWithEmail));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.INVISIBLE);
            }
            else if(this.loginStep==4)
            {
                // Step 4 locks the phone and uses the second field for the SMS code. The forgot
                // button gets the resend label but stays invisible until the 30-second timer in
                // onUserHasPasswordSuccess shows it.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_next));
                enterWithOtherButton.setVisibility(View.VISIBLE);
                phoneInput.setEnabled(false);
                phoneInput.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.GONE);
                passwordInput.setEnabled(true);
                passwordInput.setHint(getString(R.string.login_typeSMSCode));
                passwordInput.setVisibility(View.VISIBLE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_changeSMS));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                forgotPasswordButton.setText(getString(R.string.login_sendNewSMSCode));
                registerButton.setVisibility(View.INVISIBLE);
            }
            else if(this.loginStep==5)
            {
                // Step 5 locks the phone and uses the second field for the account password.
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setText(getString(R.string.bt_ok));
                phoneInput.setHint(getString(R.string.login_enterWithPhone));
                phoneInput.setEnabled(false);
                phoneInput.setVisibility(View.VISIBLE);
                phoneInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                emailInput.setVisibility(View.GONE);
                emailInput.setEnabled(false);
                passwordInput.setEnabled(true);
                passwordInput.setHint(getString(R.string.tv_password));
                passwordInput.setVisibility(View.VISIBLE);
                enterWithOtherButton.setVisibility(View.VISIBLE);
                enterWithOtherButton.setText(getString(R.string.login_changeSMS));
                forgotPasswordButton.setVisibility(View.INVISIBLE);
                registerButton.setVisibility(View.INVISIBLE);
            }



            loadingBar.setVisibility(View.GONE);
        }
        else
        {
            // Other login types get one email and password form, with forgot password and register
            // visible and no phone field or switch button.
            loadingBar.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            loginButton.setText(getString(R.string.bt_ok));
            forgotPasswordButton.setVisibility(View.VISIBLE);
            forgotPasswordButton.setText(getString(R.string.tv_forget_password));
            enterWithOtherButton.setVisibility(View.GONE);
            emailInput.setHint(getString(R.string.tv_email_user));
            passwordInput.setHint(getString(R.string.tv_password));
            emailInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            passwordInput.setEnabled(true);
            emailInput.setEnabled(true);
            phoneInput.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {

        // The keyboard is closed before dispatching, so it does not cover whatever the clicked
        // button shows next.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        if (v.getId()==R.id.bt_changeStudent) {

            // Clears the deep link's school code and logs out before choosing a school again. The school
            // result then resets the form to step 0.
            SessionManager.getInstance().setSchoolCode("");
            this.loginManager.logout();
            startActivityForResult(new Intent(this, ChooseSchool.class), this.schoolRequestCode);
        }
        else if (v.getId()==R.id.bt_EnterWithOther)
        {
            // The switch button moves between the email and phone flows. From step 0 or 3 it jumps
            // to the other entry step and clears both fields. From 1 or 2 it returns to step 0 and
            // keeps the email. From 4 or 5 it returns to step 3 and keeps the phone.
            if(this.loginStep==0)
            {
                this.loginStep=3;
                this.emailInput.setText("");
                this.phoneInput.setText("");
            }
            else if(this.loginStep==1||this.loginStep==2)
            {
                this.loginStep=0;
            }
            else if(this.loginStep==3)
            {
                this.loginStep=0;
                this.emailInput.setText("");
                this.phoneInput.setText("");
            }
            else if(this.loginStep==4)
            {
                this.loginStep=3;
            }
            else if(this.loginStep==5)
            {
                this.loginStep=3;
            }
            this.updateForm();
        }
        else if (v.getId() == R.id.bt_login) {
            attemptLogin();
        }
        else if (v.getId() == R.id.bt_cadastro)
        {
            Intent i =new Intent(this, Register.class);
            startActivity(i);
        }
        else if (v.getId()==R.id.bt_esqueceu_senha)
        {
            // In login type 3 this button is shown only by the SMS timer on step 4, so it repeats
            // the phone check, and that check's success starts a new 30-second timer.
            if(SessionManager.getInstance().getLoginType()==3)
            {
                this.sendCredentials();
            }
            else
            {
                // An empty email shows a prompt whose action sends the request only if an email
                // has been typed by then. The early return skips showLoading, so the form stays
                // usable.
                if(emailInput.getText().toString().equals(""))
                {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_fill_email_user), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(!emailInput.getText().toString().equals("")) {
                                        loginManager.forgotPassword(emailInput.getText().toString());
                                        showLoading();
                                    }
                                }
                            });
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
                    snackbar.show();
                    return;
                }

                loginManager.forgotPassword(this.emailInput.getText().toString());
            }
            // Reached in type 3 and when an email was filled in; the controller callback later
            // restores the form.
            this.showLoading();
        }
    }

    /**
     * Validates the fields for the current step, then sends either a login or an identifier check.
     * Because && binds tighter than ||, the condition means any login type other than 3, or type 3
     * on a step with a second field (1, 2, 4 or 5). Type 3 steps 0 and 3 go to sendCredentials
     * instead, so the controller can report whether the user has a password.
     */
    private void attemptLogin()
    {
        if(this.validateInputs())
        {
            if(SessionManager.getInstance().getLoginType()!=3||this.loginStep!=0&&this.loginStep!=3) {
                // Code logins are steps 2 and 4, where the second field holds the email or SMS
                // code; steps 1 and 5 send a password.
                boolean loginByCode = (SessionManager.getInstance().getLoginType() == 3 && (this.loginStep == 2 || this.loginStep == 4));
                String email="";
                // Phone steps send the normalized phone as the identifier; every other case sends
                // the email field as typed.
                if (this.loginStep == 4 || this.loginStep == 5)
                    email = formatPhone(this.phoneInput.getText().toString());
                else
                    email = this.emailInput.getText().toString();

                loginManager.loginWithPassword(email, this.passwordInput.getText().toString(), loginByCode);
                this.showLoading();
            }
            else
            {
                this.sendCredentials();
            }
        }
    }

    /**
     * Removes the spaces, parentheses and hyphens the mask adds and prefixes 55, e.g. (12)
     * 34567-8901 becomes 5512345678901. Dots, which the key listener allows, are kept, and an
     * empty field gives just 55.
     */
    private String formatPhone(String phone) {
        phone = phone.replace(" ", "");
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");
        phone = phone.replace("-", "");

        return "55"+phone;
    }

    /**
     * Asks the controller whether the identifier has a password; the answer arrives in
     * onUserHasPasswordSuccess or onUserHasPasswordError. Step 0 sends the email with an empty
     * phone, and every other step sends the formatted phone with an empty email. That is how the
     * step 4 resend and the retry in onUserHasPasswordError reuse it.
     */
    private void sendCredentials() {

        if(this.loginStep==0)
            loginManager.checkUserHasPassword(this.emailInput.getText().toString(), "");
        else
            loginManager.checkUserHasPassword("", formatPhone(this.phoneInput.getText().toString()));

        this.showLoading();
    }


    /**
     * Empties the second field, which holds a password or a one-time code depending on the step.
     */
    public void clearPassword()
    {
        if(this.passwordInput!=null)
        {
            this.passwordInput.setText("");
        }
    }

    /**
     * Short Snackbar with white text anchored on the form; used for onResume state 1 and for the
     * token error status in onLoginResult.
     */
    public void showTokenError()
    {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.svDados), getString(R.string.tv_msg_token_error), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shows the dialog only when the controller says the warning is needed. Only the agree button
     * records it as shown, so closing the dialog another way lets it appear again at the next
     * check.
     */
    private void showDriverWarning() {
        if (this.loginManager.needsDriverWarning()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tv_warning));
            builder.setMessage(getString(R.string.tv_driver_warning));
            builder.setPositiveButton(getString(R.string.bt_agree), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            loginManager.markDriverWarningShown();
                            dialog.dismiss();
                        }
                    }
            );
            builder.create().show();
        }
    }

    /**
     * Checks only that the fields the current step uses are non-empty and reports the first
     * missing one; content and format are left to the server. Other login types need both email
     * and password. Type 3 needs the email on step 0, the phone on step 3 and the second field on
     * steps 1, 2, 4 and 5.
     */
    private boolean validateInputs() {

        if (SessionManager.getInstance().getLoginType() != 3) {
            if (emailInput.getText().length() <= 0) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_fill_email_user), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
                return false;
            } else if (passwordInput.getText().length() <= 0) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_fill_password), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
                return false;
            }
        }
        else
        {
            if(this.loginStep==0)
            {
                if (emailInput.getText().length() <= 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_fill_email_user), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                    return false;
                }
            }
            else if(this.loginStep==3)
            {
                if (phoneInput.getText().length() <= 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.login_fillPhone), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                    return false;
                }
            }

            if(this.loginStep==1||this.loginStep==2||this.loginStep==4||this.loginStep==5)
            {
                if (passwordInput.getText().length() <= 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.login_fillCode), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Shows the tutorial once, tracked by the stored tutorial1 flag. It is skipped when the
     * session already has a school or the flag is no longer 0, and the flag is set to 1 as soon as
     * the tutorial starts. Below Lollipop it returns false, so the status 3 caller opens the
     * school picker directly. A true return means the school picker will follow from the
     * tutorial's result.
     */
    private boolean showTutorialIfNeeded(boolean showSMS)
    {
        StorageHelper storageHelper = new StorageHelper();
        if(!SessionManager.getInstance().getSchoolId().equals("")||!storageHelper.getPreference(this, "loadInfo", "tutorial1", "0").equals("0"))
            return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent i = new Intent(this, Tutorial.class);
            if(showSMS)
                i.putExtra("screenType", 1);
            else
                i.putExtra("screenType", 2);
            startActivityForResult(i, this.tutorialRequestCode);

            storageHelper.savePreference(this, "loadInfo", "tutorial1", "1");
            return true;
        }
        return false;
    }



    @Override
    public void onRequestError(int resultCode, String result) {
        // Restores the form before offering a retry. The retry calls retryRequest, not the last
        // login request.
        this.updateForm();
        // Indefinite, so the retry stays offered until the user acts or another Snackbar replaces
        // it; the result code goes only to the log.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.svDados), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginManager.retryRequest();
                    }
                });
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
        snackbar.show();
        Log.v(AppUtils.getLogTag(),"Network Error "+resultCode);
    }

    /**
     * Handles the forgot-password outcome by action type: -1 user not found, 1 instructions
     * dialog, 0 new-password notice, and anything else a connection error. updateForm runs at the
     * end in every case to undo showLoading.
     */
    @Override
    public void onForgotPasswordSuccess(int actionType, String result) {

        if(actionType==-1)
        {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_user_not_found), Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        else if(actionType==1)
        {
            // The dialog text is chosen in layers. It starts with the default text, switches to
            // the link variant when the forgot-password data held by SessionManager has a
            // non-empty URL, and is then overridden by server text for the device language: the pt
            // field for Portuguese, the En field for every other language.
            final GetForgetPasswordJson jsonObj = SessionManager.getInstance().getForgetPasswordJson();
            String textPopup =getString(R.string.txt_TextForgetPass);

            if(jsonObj.getInfo().getUrlForgetPass()!=null&&!jsonObj.getInfo().getUrlForgetPass().equals(""))
                textPopup = getString(R.string.txt_TextForgetPassURL);

            if(Locale.getDefault().getLanguage().equals("pt"))
            {
                if(jsonObj.getInfo().getTextForgetPassword()!=null)
                    textPopup=jsonObj.getInfo().getTextForgetPassword();
            }
            else
            {
                if(jsonObj.getInfo().getTextForgetPasswordEn()!=null)
                    textPopup=jsonObj.getInfo().getTextForgetPasswordEn();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(textPopup);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.buttonPopup_CloseChangePass),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // The positive button is added only with a non-empty URL and opens it through
            // ACTION_VIEW; the neutral button only closes the dialog.
            if(jsonObj.getInfo().getUrlForgetPass()!=null&&!jsonObj.getInfo().getUrlForgetPass().equals(""))
            {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.buttonPopup_OKChangePass),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(jsonObj.getInfo().getUrlForgetPass()));
                                startActivity(intent);
                            }
                        });
            }

            alertDialog.show();
        }
        else if(actionType==0)
        {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_new_password), Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        else
        {
            // Any other action type is reported as a connection error; its action button has no
            // handler of its own.
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
            snackbar.show();
        }
        this.updateForm();
    }


    /**
     * Maps the login status to a message: -2 user without student, the AppUtils token error code,
     * -95 fingerprint connection error, 0 success, anything else not logged in. Any exception
     * while handling the status shows a generic message. updateForm runs afterwards in all cases.
     */
    @Override
    public void onLoginResult(int loginStatus, String result) {

        try {

            if (loginStatus == -2) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_user_without_student), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
                this.formContainer.setVisibility(View.VISIBLE);
            } else if (loginStatus == AppUtils.getTokenErrorCode()) {
                this.formContainer.setVisibility(View.VISIBLE);
                showTokenError();
            }
            else if (loginStatus == -95) {
                this.formContainer.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.fingerprint_conection_error), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
            else if (loginStatus == 0) {


                // On success the menu opens only when the controller does not start a fingerprint
                // login; before that, the password is cleared and the school-changed flag is
                // reset.
                if(!this.loginManager.requestFingerprintLogin()) {
                    this.passwordInput.setText("");
                    this.loginManager.clearSchoolChanged();
                    startActivity(new Intent(this, MenuActivity.class));
                }
            } else {
                this.formContainer.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_user_not_logged), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        } catch (Exception ex) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_unknown_error_tryagain), Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            Log.v(AppUtils.getLogTag(), ex.toString());
            this.formContainer.setVisibility(View.VISIBLE);
        }
        this.updateForm();
    }

    /**
     * Moves the type 3 state machine forward after an identifier check. Result 0 means a code was
     * sent, so step 0 goes to 2 and steps 3 or 4 go to 4. Result 1 means a password exists, so
     * step 0 goes to 1 and the phone steps go to 5. Any other result shows a not-found message and
     * keeps the step, and steps 1, 2 and 5 are left unchanged.
     */
    @Override
    public void onUserHasPasswordSuccess(int resultCode, String result) {

        if(this.loginStep==0)
        {
            if(resultCode==0)
                this.loginStep=2;
            else if(resultCode==1)
                this.loginStep=1;
            else
            {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_user_not_found), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
                snackbar.show();
            }
        }
        else if(this.loginStep==3||this.loginStep==4)
        {
            if(resultCode==0)
            {
                // Each success here schedules a new Timer, so repeated resends each get their own
                // 30-second reveal; each Timer is cancelled after its one task, which ends its
                // thread. The check inside runs on the UI thread at fire time, so the button
                // appears only if the user is still on step 4.
                this.loginStep=4;
                // allow requesting a new SMS code after 30 seconds
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(loginStep==4) {
                                    forgotPasswordButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        timer.cancel();
                    }
                }, 30000);
            }
            else if(resultCode==1)
                this.loginStep=5;
            else
            {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.login_phoneNotFound), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
                snackbar.show();
            }
        }
        // The second field is cleared in every case, so an old password or code is not carried
        // into the next step before updateForm redraws.
        this.passwordInput.setText("");
        this.updateForm();
    }

    /**
     * Only rebuilds the form for the current step and login type.
     */
    @Override
    public void onAuthenticated() {
        this.updateForm();
    }

    /**
     * Restores the form and offers a retry that runs sendCredentials again with the current step
     * and field contents, so a retry after the user edits the field sends the new value.
     */
    @Override
    public void onUserHasPasswordError(int resultCode, String result)
    {
        this.updateForm();
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.svDados), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendCredentials();
                    }
                });
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));
        snackbar.show();
        Log.v(AppUtils.getLogTag(), "Network Error " + resultCode);
    }
}

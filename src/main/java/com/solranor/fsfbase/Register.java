/*
 * Shows a registration screen that takes a name, an identity document and an email, checks them on
 * the device and posts them to the server's guardian registration endpoint. A submit comes from
 * the send button or from the email field's IME send action. Both run validateFields and, only if
 * it passes, submitRegistration, which fills registerUrl, keys and values through buildUrl and
 * buildParams before posting. While the request runs the inputs are locked, and each Volley
 * callback unlocks them and reports the outcome in a snackbar. The screen also hides the system
 * bars, moves two layout blocks when the soft keyboard opens or closes, and closes itself on
 * resume once a session is logged in.
 */
package com.solranor.fsfbase;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.DocumentValidator;
import com.solranor.fsfbase.util.EmailValidator;
import com.solranor.fsfbase.util.KeyboardObserver;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class Register extends Activity implements View.OnClickListener {

    private EditText etName, etCpf, etEmail;
    private Button sendButton;
    private EmailValidator emailValidator;
    private String registerUrl;
    /**
     * Parallel lists built by buildParams: the key at index i names the value at index i, and both
     * are handed to the request together.
     */
    private ArrayList<String> values, keys;
    private ProgressBar progressBar;
    /**
     * Read by onResume and onPause to decide whether to start or stop the background video;
     * onCreate sets it.
     */
    private boolean useVideo;
    private VideoView videoView;
    /**
     * Records whether the keyboard-open margins are applied, so the margins change only when the
     * keyboard actually opens or closes, not on repeated reports of the same state.
     */
    private boolean popupShown = false;

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so coming back here after a login elsewhere closes this screen
        // at once.
        if (SessionManager.getInstance().isLoggedIn()) {
            finish();
        }

        if (useVideo) {
            // Reloaded on each resume because onPause calls stopPlayback, after which the view
            // needs its source and listeners set again.
            loadVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (useVideo) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        ImageView imageViewBG = findViewById(R.id.imageViewBG);
        int loginBackgroundColor = AppUtils.getColor(this, R.color.ColorBackgroundLoginScreen);

        // Masking drops the alpha byte, and toHexString gives lowercase digits with no leading
        // zeros, so 0xFF111111 becomes "111111" while 0xFF00ABCD becomes "abcd"; the checks below
        // compare against that exact text.
        String hex = Integer.toHexString(loginBackgroundColor & 0xffffff);

        if (hex.equals("111111")) {
            android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.image_background_login);
            imageViewBG.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.image_background_login));
            imageViewBG.setAlpha(1.0f);
            useVideo = false;
        } else {
            imageViewBG.setAlpha(1.0f);
            useVideo = false;
        }

        View decorView = getWindow().getDecorView(); //reset layout when hide status and navi bars

        // LAYOUT_STABLE and LAYOUT_FULLSCREEN lay content out under the bars so it does not shift
        // when they hide, and IMMERSIVE keeps the bars hidden until the user swipes from an edge.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

        decorView.setSystemUiVisibility(uiOptions);

        emailValidator = new EmailValidator();
        etName = findViewById(R.id.et_nome);
        etCpf = findViewById(R.id.et_cpf);
        // The hint text holds a ":document_name" placeholder that is replaced with the session's
        // document name; the document validation message and the duplicate-user message use the
        // same substitution.
        etCpf.setHint(getString(R.string.tv_cpf).replace(":document_name", SessionManager.getInstance().getDocumentName()));
        etEmail = findViewById(R.id.et_email);

        progressBar = findViewById(R.id.progressBar);
        // SRC_IN keeps the spinner's shape and paints it entirely in the tint color.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(this, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        sendButton = findViewById(R.id.bt_enviar);
        sendButton.setOnClickListener(this);

        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits, using the same validation as the button. Returning
                // false leaves the action unconsumed, so the system's default handling for it
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (validateFields())
                        submitRegistration();
                }
                return false;
            }
        });

        // Any background color other than the one matched above gets the white-screen field
        // background on all three inputs.
        if (!hex.equals("111111")) {
            etEmail.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
            etName.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
            etCpf.setBackground(getResources().getDrawable(R.drawable.rounded_edittext_whitescreen));
        }

        KeyboardObserver.observe(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // On open, the logo block loses its top margin and the edit block loses its bottom
                // margin, pulling the two blocks closer together while the keyboard is up.
                if (visible && !popupShown) {
                    popupShown = true;
                    LinearLayout ll_popupLogo = findViewById(R.id.ll_popupLogo);
                    LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) ll_popupLogo.getLayoutParams();
                    logoParams.setMargins(logoParams.leftMargin, 0, logoParams.rightMargin, logoParams.bottomMargin);
                    ll_popupLogo.setLayoutParams(logoParams);

                    LinearLayout ll_popupEdit = findViewById(R.id.ll_popupEdit);
                    LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) ll_popupEdit.getLayoutParams();
                    editParams.setMargins(editParams.leftMargin, editParams.topMargin, editParams.rightMargin, 0);
                    ll_popupEdit.setLayoutParams(editParams);
                } else if (!visible && popupShown) {
                    popupShown = false;
                    // 40 dp in pixels using the system display density, e.g. density 2.0 gives 80
                    // px; both margins are set to this fixed value on close, whatever they were
                    // before the keyboard opened.
                    int px = (int) (40 * Resources.getSystem().getDisplayMetrics().density);

                    LinearLayout ll_popupLogo = findViewById(R.id.ll_popupLogo);
                    LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) ll_popupLogo.getLayoutParams();
                    logoParams.setMargins(logoParams.leftMargin, px, logoParams.rightMargin, logoParams.bottomMargin);
                    ll_popupLogo.setLayoutParams(logoParams);

                    LinearLayout ll_popupEdit = findViewById(R.id.ll_popupEdit);
                    LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) ll_popupEdit.getLayoutParams();
                    editParams.setMargins(editParams.leftMargin, editParams.topMargin, editParams.rightMargin, px);
                    ll_popupEdit.setLayoutParams(editParams);
                }
            }
        });
    }

    /**
     * Points the VideoView at the raw background clip through an android.resource URI built from
     * the package name and the raw resource id, with the background drawable shown until playback
     * starts. On a playback error it logs the codes and schedules the whole load again one second
     * later, and each later error schedules another.
     */
    private void loadVideo() {
        videoView = findViewById(R.id.videoViewBG);
        videoView.setBackground(getResources().getDrawable(R.drawable.background));

        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.background);

        videoView.setVideoURI(video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the clip repeating; the view turns transparent only at this point,
                // so the drawable covers it until the video can play.
                mp.setLooping(true);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                videoView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, int extra) {
                Log.v(AppUtils.getLogTag(), "Error loading Video = " + what + " " + extra);
                // The new Handler posts to the looper of the thread running this callback, and the
                // retry repeats the full setup, listeners included.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadVideo();
                    }
                }, 1000);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and calls no completion listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        View currentFocus = this.getCurrentFocus(); //hide virtual Keyboard
        // getCurrentFocus returns null when no view holds focus, and then there is no keyboard to
        // hide.
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        // Only the send button registers this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.bt_enviar:

                if (validateFields())
                    submitRegistration();

                break;
        }
    }

    /**
     * Checks, in order, name present, document valid, email present, email format; it stops at the
     * first failure and shows one long snackbar with white text for it, so only one message
     * appears at a time. The document is tested after dots and dashes are removed, e.g. "12.345-6"
     * is tested as "123456", the same form buildParams sends.
     */
    private boolean validateFields() {
        if (etName.getText().toString().length() < 1) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_fill_name), Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            return false;
        }

        if (!DocumentValidator.isValidDocument(etCpf.getText().toString().replace(".", "").replace("-", ""))) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_fill_cpf).replace(":document_name", SessionManager.getInstance().getDocumentName()), Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            return false;
        }

        if (etEmail.getText().toString().length() < 1) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_fill_email), Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            return false;
        }

        // Format is tested only after presence, so an empty email gets the fill-in message rather
        // than the invalid-format one.
        if (!emailValidator.isValid(etEmail.getText().toString())) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.svDados), getString(R.string.tv_email_invalid), Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            return false;
        }
        return true;
    }

    private void buildUrl() {
        // The path is appended as it stands; no slash is inserted between it and the base URL.
        registerUrl = ServerUrl.getBaseUrl(getBaseContext()) + "v1/guardian/registerGuardian";

    }

    /**
     * Rebuilds both lists from scratch on every submit from the current field text, in the order
     * name, document, email; the document loses its dots and dashes exactly as in validateFields.
     */
    private void buildParams() {
        values = new ArrayList<>();
        keys = new ArrayList<>();

        values.add(etName.getText().toString());
        keys.add("name");

        String unMaskedCpf = etCpf.getText().toString().replace(".", "").replace("-", "");

        values.add(unMaskedCpf);
        keys.add("document");

        values.add(etEmail.getText().toString());
        keys.add("email");
    }

    private void submitRegistration() {
        // The spinner takes the place of the hidden button and all three fields are disabled, so
        // neither the values nor the button can be used while the request runs; onSuccess and
        // onError each undo all of this.
        progressBar.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        etName.setEnabled(false);
        etCpf.setEnabled(false);
        etEmail.setEnabled(false);
        // Must run before the post below, which reads registerUrl, values and keys from the fields
        // these two calls set.
        buildUrl();
        buildParams();

        VolleyRequester volleyRequester = new VolleyRequester(this);
        volleyRequester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String responseForJson) {
                Log.i(AppUtils.getLogTag(), "Conexao = " + responseForJson);
                Log.i(AppUtils.getLogTag(), responseForJson);

                // The body is parsed into GetDefaultJSON; only its return ID picks the message,
                // and its description is only logged.
                Gson gson = new Gson();
                GetDefaultJSON defaultReturn = gson
                        .fromJson(responseForJson, GetDefaultJSON.class);
                Log.v(AppUtils.getLogTag(), defaultReturn.getInfoReturn().getReturnID() + " " + defaultReturn.getInfoReturn().getReturnDescr());

                // Outcomes: -99 shows the tv_unknown_error_tryagain message, 1 a message whose OK
                // closes this screen, -1 the duplicate-user message with the document name filled
                // in, and -2 or -3 one shared message; any other ID shows nothing but still
                // unlocks the form below.
                if (defaultReturn.getInfoReturn().getReturnID() == -99) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_unknown_error_tryagain), Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else if (defaultReturn.getInfoReturn().getReturnID() == 1) {

                    // LENGTH_INDEFINITE keeps the message up until OK is tapped, and OK finishes
                    // the activity, so the screen closes only after the user confirms.
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_register), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                    TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    // Raised to ten lines so longer messages are not cut off at the snackbar's
                    // default line limit.
                    textView.setMaxLines(10);
                    snackbar.setActionTextColor(AppUtils.getColor(Register.this, R.color.ColorTextSnackBarButton));
                    snackbar.show();

                } else if (defaultReturn.getInfoReturn().getReturnID() == -1) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_user_already_exist).replace(":document_name", SessionManager.getInstance().getDocumentName()), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                                // An empty handler still makes OK dismiss the snackbar, leaving
                                // the user on the form to change the fields.
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    textView.setMaxLines(10);
                    snackbar.setActionTextColor(AppUtils.getColor(Register.this, R.color.ColorTextSnackBarButton));
                    snackbar.show();
                } else if (defaultReturn.getInfoReturn().getReturnID() == -2 || defaultReturn.getInfoReturn().getReturnID() == -3) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.svDados), getString(R.string.tv_no_guardian), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setMaxLines(10);

                    snackbar.setActionTextColor(AppUtils.getColor(Register.this, R.color.ColorTextSnackBarButton));
                    snackbar.show();
                }
                // Reached for every return ID, so the form is usable again after any server
                // answer.
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                etName.setEnabled(true);
                etCpf.setEnabled(true);
                etEmail.setEnabled(true);

            }

            @Override
            public void onError(int returnCode, VolleyError error) {
                // A failed connection unlocks the form the same way onSuccess does, then reports
                // the failure to SessionManager and offers a retry action that stays until tapped.
                progressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                etName.setEnabled(true);
                etCpf.setEnabled(true);
                etEmail.setEnabled(true);
                SessionManager.getInstance().onConnectionError();
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry re-reads the fields, which are editable again by then, so
                                // edits made in the meantime are checked before they are sent.
                                if (validateFields())
                                    submitRegistration();
                            }
                        });
                TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(AppUtils.getColor(Register.this, R.color.ColorTextSnackBarButton));
                snackbar.show();

            }
        });
        // The listener is set before this call, so every callback from the request reaches the
        // handlers above.
        volleyRequester.post(registerUrl, values, keys);
    }

}

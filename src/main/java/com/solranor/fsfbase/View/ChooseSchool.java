/*
 * Lets the user find a school by typing a code, pick one from a paged list and confirm it, or goes
 * straight to selection when a school code is already stored in SessionManager. Typing stamps
 * lastTypedAt and shows the progress bar. A Timer, started on the field's first focus, polls every
 * 500 ms and runs a search through SchoolController once typing has paused. The controller's
 * callbacks onSchoolsLoaded and onSchoolsUpdated fill or extend the shared schools list behind the
 * adapter, and scrolling to the end asks for the next page. onPause cancels the timer, and
 * onResume starts a new one only after first focus has happened.
 */
package com.solranor.fsfbase.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solranor.fsfbase.adapters.SchoolsAdapter;
import com.solranor.fsfbase.beans.SchoolsBeans;
import com.solranor.fsfbase.calls.SchoolController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves both as the listener for search results from SchoolController and as the click listener
 * for rows in the school list.
 */
public class ChooseSchool extends Activity implements SchoolController.SchoolListener, SchoolsAdapter.SchoolClickListener {

    private EditText schoolCodeInput;
    /**
     * Set to true on the first focus of the code field. It guards the one-time logo removal and
     * animation, and tells onResume whether the search timer should run again.
     */
    private boolean focusHandled;

    private ProgressBar progressBar;
    /**
     * Text of the last search started by the timer; a tick whose text equals it hides the progress
     * bar instead of searching again.
     */
    private String lastSearchText;
    /**
     * Time of the latest edit, written on the UI thread by the text watcher and read by the timer
     * thread to measure the pause in typing.
     */
    private Date lastTypedAt;

    /**
     * Replaced with a new Timer in startSearchTimer, since a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    private Timer searchTimer;
    private RecyclerView schoolsList;
    private LinearLayoutManager layoutManager;

    private VideoView backgroundVideo;

    /**
     * Row chosen in onItemClick, kept in a field so the dialog button handlers can read it when
     * they fire later.
     */
    private SchoolsBeans selectedSchool;

    //Popup de alteracao
    private LinearLayout popupEdit;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here followed by
     * notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<SchoolsBeans> schools;
    private SchoolsAdapter schoolsAdapter;

    private boolean useVideoBackground;

    private SchoolController schoolSearcher;

    @Override
    public void onResume() {
        super.onResume();

        // Restarts polling only if the first-focus handler has already run; before that, the focus
        // listener is what starts the timer.
        if (focusHandled) startSearchTimer();
        if (useVideoBackground) setupVideoBackground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (useVideoBackground) backgroundVideo.stopPlayback();

        if (searchTimer != null) {
            // cancel stops the timer thread and purge drops the cancelled task; onResume makes a
            // fresh timer rather than resuming this one.
            searchTimer.cancel();
            searchTimer.purge();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The controller must exist before the saved-code search further down in onCreate runs.
        schoolSearcher = new SchoolController(this);
        schoolSearcher.setListener(this);

        schools = new ArrayList<>();

        int appVersion;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.v(AppUtils.getLogTag(), " error get Package " + e.toString());
            // If the package lookup throws, a fixed fallback version code is stored instead, so
            // SessionManager still receives a value.
            appVersion = 7000;
        }

        SessionManager.getInstance().setVersionCode(appVersion);
        setContentView(R.layout.choose_school_code);

        ImageView imageBG = findViewById(R.id.imageViewBG);
        // Masks off the alpha byte and compares the remaining RGB hex with 111111. For a colour of
        // 0xFF111111 the masked value 0x111111 prints as 111111, so the static login image is set.
        if (Integer.toHexString(AppUtils.getColor(this, R.color.ColorBackgroundLoginScreen) & 0xffffff)
                .equals("111111")) {
            ContextCompat.getDrawable(this, R.drawable.image_background_login);
            imageBG.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_background_login));
            imageBG.setAlpha(1.0f);
            useVideoBackground = false;
        } else {
            imageBG.setAlpha(1.0f);
            useVideoBackground = false;
        }

        focusHandled = false;

        //Esconde NAV
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;

        View decorView = getWindow().getDecorView();

        // Hides the navigation and status bars in immersive mode and lays the content out behind
        // them.
        decorView.setSystemUiVisibility(uiOptions);

        //Set listeners to coded field

        schoolCodeInput = findViewById(R.id.et_cod_escola);

        // Each edit only records the time and shows the spinner; the search itself is left to the
        // timer, so a burst of keystrokes leads to one request.
        schoolCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                lastTypedAt = new Date();

                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        schoolCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send only hides the soft keyboard. Returning true for every action id consumes
                // it, so the editor performs no default action of its own.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ChooseSchool.this.getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
        });

        lastSearchText = "";
        lastTypedAt = new Date();

        // The body runs only once, on the first time the field gains focus, because focusHandled
        // is set inside it.
        schoolCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (!focusHandled) {

                    /*
                        Remove Logo and animate re size the edit layout
                     */

                        focusHandled = true;

                        // Runs an immediate search with whatever the field holds before the
                        // debounce timer takes over.
                        searchSchools();

                /*
                Ação ao clicar no campo de texto
                */

                        //Remove Logo
                        LinearLayout logoLayout = findViewById(R.id.ll_popupLogo);
                        logoLayout.setVisibility(View.GONE);

                        popupEdit = findViewById(R.id.ll_popupEdit);

                        // The current pixel height is the animation's start value and is read
                        // before the layout params change.
                        int startHeight = popupEdit.getHeight();

                        LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) popupEdit.getLayoutParams();

                        // The bottom margin of 25 is in raw pixels, unlike the target height,
                        // which is converted from dp.
                        margins.setMargins(0, 0, 0, 25);

                        popupEdit.setLayoutParams(margins);

                        // Converts 40 dp to pixels for this screen; at a density of 2.0 that gives
                        // 80 px.
                        final int endHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());


                        // Shrinks the panel from its current height to endHeight over 400 ms,
                        // rewriting the height param and requesting layout on every frame.
                        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
                        anim.setDuration(400);


                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                popupEdit.getLayoutParams().height = value.intValue();
                                popupEdit.requestLayout();
                            }
                        });

                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Once the shrink ends, both the edit panel and the data area
                                // switch to the card background colour.
                                popupEdit.setBackgroundColor(AppUtils.getColor(ChooseSchool.this, R.color.ColorBGCards));
                                LinearLayout dataLayout = findViewById(R.id.svDados);
                                dataLayout.setBackgroundColor(AppUtils.getColor(ChooseSchool.this, R.color.ColorBGCards));
                            }
                        });

                        anim.start();

                        /*
                        Inicia timer de verificação se paou de digitar
                         */

                        startSearchTimer();


                    }
                }
            }
        });


        //Configura ProgressBar
        progressBar = findViewById(R.id.progressBar);

        int color = AppUtils.getColor(this, R.color.progressBarTintColor);

        // Tints the indeterminate spinner with the app colour; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        progressBar.setVisibility(View.GONE);


        /*
        Caso tenha alguma escola salva carrega automacitamente o painel
         */

        if (!SessionManager.getInstance().getSchoolCode().equals("")) {

            // setText fires the text watcher, which touches progressBar, so the progress bar has
            // to be looked up before this point. The field is hidden because onSchoolsLoaded
            // selects the first match for the saved code without user input.
            schoolCodeInput.setText(SessionManager.getInstance().getSchoolCode());
            schoolCodeInput.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.VISIBLE);

            searchSchools();
        }

        //Setup RecyclerView

        schoolsList = findViewById(R.id.cardSchools);
        layoutManager = new LinearLayoutManager(this);
        schoolsList.setLayoutManager(layoutManager);

        // The adapter is given the shared schools list and is later refreshed with setSchools plus
        // notifyDataSetChanged.
        schoolsAdapter = new SchoolsAdapter(schools, this);

        schoolsList.setAdapter(schoolsAdapter);
        schoolsAdapter.setListener(this);

        schoolsList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstVP holds the count of attached child views and lastVP the first visible
                // position. Their sum reaching the item count means the last row is on screen.
                int firstVP = layoutManager.getChildCount();
                int totalIC = layoutManager.getItemCount();
                int lastVP = layoutManager.findFirstVisibleItemPosition();

                // Example: 10 children attached, first visible position 40 and 50 items gives 10 +
                // 40 >= 50. If 50 is at least the page size and the controller reports more pages,
                // the next page is requested with the current text.
                if ((firstVP + lastVP) >= totalIC)    {
                    if        (lastVP >= 0){
                        if (totalIC >= schoolSearcher.getPageSize()) {
                            if (schoolSearcher.hasMorePages()) {
                                progressBar.setVisibility(View.VISIBLE);
                                // Results of this page request arrive through onSchoolsUpdated,
                                // which appends rather than replaces.
                                schoolSearcher.filterSchools(schoolCodeInput.getText().toString());
                            }
                        }
                    }
                }
            }

        });
        // The touch listener intercepts nothing, because onInterceptTouchEvent returns false, so
        // touches pass through to the rows and their click handling.
        schoolsList.addOnItemTouchListener(    new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
    }

    /**
     * Shows the drawable background until the player is prepared. It then loops the raw video and
     * clears the view background so the video is visible.
     */
    private void setupVideoBackground() {
        backgroundVideo = findViewById(R.id.videoViewBG);

        //Apply Background Same as Video
        backgroundVideo.setBackground(getResources().getDrawable(R.drawable.background));
        // The android.resource URI addresses the raw resource by package name and resource id.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.background);

        backgroundVideo.setVideoURI(video);

        backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                backgroundVideo.setVisibility(View.VISIBLE);
                backgroundVideo.start();
                backgroundVideo.setBackgroundColor(Color.TRANSPARENT);


            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            backgroundVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }

        backgroundVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.v(AppUtils.getLogTag(), "Error loading Video = " + what + " " + extra);
                // Retries the whole setup one second later on the thread that got the error.
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        setupVideoBackground();
                    }
                }, 1000);
                return true;
            }
        });
    }

    /**
     * Shows the spinner and sends a new search for the field's current text; the results arrive in
     * onSchoolsLoaded.
     */
    private void searchSchools() {

        progressBar.setVisibility(View.VISIBLE);

        schoolSearcher.searchSchools(schoolCodeInput.getText().toString());
    }

    @Override
    public void onSchoolSelected(String result, int state) {
        // Hides the spinner and shows the connection error toast; nothing else on the screen
        // changes.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.tv_erro_conectar), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSchoolsLoaded(ArrayList<SchoolsBeans> loadedSchools) {
        // While a school code is saved, the results are treated as a lookup of that code rather
        // than as list content.
        if (!SessionManager.getInstance().getSchoolCode().equals("")) {
            if (loadedSchools.size() == 0) {
                //Remover Cod Escola Salvo
                schoolCodeInput.setText("");
                progressBar.setVisibility(View.GONE);
                schoolCodeInput.setVisibility(View.VISIBLE);
                SessionManager.getInstance().setSchoolCode("");

                Snackbar notLoggedSnackbar = Snackbar
                        .make(findViewById(R.id.svDados), getString(R.string.tv_erro_cod_escola), Snackbar.LENGTH_LONG);

                // The snackbar text is made white by finding its text view through the design
                // library's snackbar_text id.
                View sbView = notLoggedSnackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                notLoggedSnackbar.setActionTextColor(AppUtils.getColor(this, R.color.ColorTextSnackBarButton));

                notLoggedSnackbar.show();
            } else {
                //Selecionar a escola
                schoolSearcher.selectSchool(this, loadedSchools.get(0));
            }
        } else {

            // Replaces the whole list for a new search; onSchoolsUpdated is the appending
            // counterpart for later pages.
            schools.clear();
            schools.addAll(loadedSchools);
            schoolsAdapter.setSchools(schools);
            schoolsAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSchoolsUpdated(ArrayList<SchoolsBeans> loadedSchools) {
        // Appends a further page to the same list and hides the spinner that the scroll listener
        // showed.
        schools.addAll(loadedSchools);
        schoolsAdapter.setSchools(schools);

        //Atualiza linhas
        schoolsAdapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the controller see each key press first, then keeps the default handling, such as
        // back.
        schoolSearcher.handleKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /*
     - SchoolClickListener interface implementation
     */
    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes the shared schools list, which is also the list the adapter displays.
        selectedSchool = schools.get(pos);
        String text;
        // Type 1 schools get a dialog whose only button opens the school's store link. Any other
        // type gets a yes/no confirmation that selects the school here.
        if (selectedSchool.getTipoEscola() == 1) {
            // The %@ placeholder in the string resource is replaced with the school name.
            text = getString(R.string.txt_ChooseSchool_customBody).
                    replace("%@", selectedSchool.getNome());
            AlertDialog alertDialog = new AlertDialog.Builder(ChooseSchool.this).create();

            alertDialog.setTitle(getString(R.string.txt_ChooseSchool_title));

            alertDialog.setMessage(text);

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.txt_DownloadStoreButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_VIEW with the stored link lets the system choose an app to
                            // open it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(selectedSchool.getUrlLojaAndroid()));
                            startActivity(browserIntent);
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();
        } else {
            text = getString(R.string.txt_ChooseSchool_liteBody).
                    replace("%@", selectedSchool.getNome());
            AlertDialog alertDialog = new AlertDialog.Builder(ChooseSchool.this).create();

            alertDialog.setTitle(getString(R.string.txt_ChooseSchool_title));

            alertDialog.setMessage(text);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.bt_yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Selects through the controller and then cancels the timer, so
                            // polling searches stop once a school is chosen.
                            schoolSearcher.selectSchool(ChooseSchool.this, selectedSchool);
                            searchTimer.cancel();
                            searchTimer.purge();
                            dialog.dismiss();
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.bt_no),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

        }
    }

    /**
     * Ticks every 500 ms after an initial 500 ms delay on the Timer's own thread; UI work is
     * posted back with runOnUiThread.
     */
    private void startSearchTimer() {
        searchTimer = new Timer();

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                long interval = (new Date().getTime() - lastTypedAt.getTime());

                // Example: last edit at t=0. A tick at t=300 sees 300 and waits; a tick at t=800
                // sees 800 and searches if the text differs from the last search. Unchanged text
                // only hides the spinner that the text watcher showed.
                if (interval > 500) {
                    Log.v(AppUtils.getLogTag(), "Mais de 1 seg");
                    String currentText = schoolCodeInput.getText().toString();
                    if (!currentText.equals(lastSearchText)) {
                        Log.v(AppUtils.getLogTag(), "Buscando Texto diferente");
                        // lastSearchText is updated before the search is posted, so following
                        // ticks with unchanged text take the else branch.
                        lastSearchText = currentText;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSchools();
                            }
                        });

                    } else {
                        //Remover ProgressBar
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        Log.v(AppUtils.getLogTag(), "Texto Igual");
                    }

                } else {
                    Log.v(AppUtils.getLogTag(), "Menos de 1 seg");
                }
            }
        };
        searchTimer.schedule(timerTask, 500, 500);

    }
}

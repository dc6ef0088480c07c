/*
 * Shows the guardians authorized for one student, lets the user add permanent or temporary
 * authorizations, and unlinks a guardian after confirmation. loadGuardians posts the student ID to
 * the findGuardian endpoint. showGuardians parses the reply, stores the guardian list in
 * SessionManager and binds that same list to the ListView through a GuardianAdapter. Removal runs
 * from onRemoveGuardian (confirmation dialog) to unlinkGuardian and then handleUnlinkResponse,
 * which removes the entry from the shared session list and rebinds. selectedPosition and
 * pendingView carry the row being removed across those steps, while url, paramValues and
 * paramNames are rebuilt before each request is posted.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.AuthorizationAddGuardian;
import com.solranor.fsfbase.AuthorizationsTemporary;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.adapters.GuardianAdapter;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.GetStudentGuardianJson;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * Acts as the swipe-to-refresh listener, the navigation callback for MenuActivity, and the
 * receiver of remove clicks from GuardianAdapter rows.
 */
public class AuthorizationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MenuActivity.NavigationCallback, GuardianAdapter.GuardianActionListener {
    private Activity activity;
    private View rootView;

    private SwipeRefreshLayout swipeRefresh;
    private Animation buttonAnimation;
    private FloatingActionButton addMenuButton;
    private FloatingActionButton addGuardianButton;
    private FloatingActionButton addTemporaryButton;
    /**
     * Numeric kinship code of the selected student, parsed in onCreateView and handed to every
     * GuardianAdapter this fragment creates.
     */
    private int kinship;
    /**
     * Index into the session user's students list; it stays 0 unless setStudentPosition runs
     * before onCreateView reads it.
     */
    private int studentPosition;

    /**
     * True while the two secondary add buttons are shown; only toggleMenu flips it.
     */
    private boolean menuOpen;

    private ListView listView;
    private BannerLoader bannerLoader;

    private ProgressBar progressBar;
    /**
     * Row view of the guardian whose removal is pending; resetPendingView restores its trash
     * button when the removal does not go through.
     */
    private View pendingView;

    /**
     * Request URL and parallel parameter lists shared by the load and unlink requests; each
     * builder overwrites them right before its request is posted.
     */
    private String url;
    private ArrayList<String> paramValues;
    private ArrayList<String> paramNames;

    // Position of the guardian being removed; -1 means no removal is in progress
    private int selectedPosition;
    /**
     * Session user cached in onCreateView; its allowTempAuth setting decides whether the add
     * button opens a menu or goes straight to the add-guardian screen.
     */
    UserBeans user;

    @Override
    public void onResume() {
        super.onResume();

        // finish() does not end this method, so the receiver and banner below are still set up on
        // this pass.
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
        // Any broadcast with the "UPDATE_GUARDIANS" action triggers a reload; the matching
        // unregister is in onDestroyView.
        activity.registerReceiver(updateReceiver, new IntentFilter("UPDATE_GUARDIANS"));

        // bannerLoader exists only when BannerLoader.isAvailable() was true in onCreateView, so
        // the banner is reloaded on each resume only in that case.
        if (bannerLoader != null) {
            bannerLoader.load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(updateReceiver);
    }

    /**
     * Reloads the guardian list from the server whenever the update broadcast arrives.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadGuardians();
        }
    };

    /**
     * Back navigation is always allowed from this screen.
     */
    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        return true;
    }

    /**
     * Empty because this fragment adds no menu items of its own.
     */
    @Override
    public void onItemSelected(MenuItem item) {
    }

    public static AuthorizationsFragment newInstance() {
        return new AuthorizationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The activity is cached here, and every later callback, dialog and request uses this
        // reference.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.authorizations, container, false);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable with the app colour; it stays hidden until a
        // load starts.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        ImageView banner = rootView.findViewById(R.id.iv_banner);
        // The banner is optional; without it bannerLoader stays null and onResume skips it.
        if (BannerLoader.isAvailable()) {
            bannerLoader = new BannerLoader(activity, banner);
            bannerLoader.load();
        }

        // Codigo parentesco do aluno
        kinship = Integer.valueOf(SessionManager.getInstance().getUser().getStudents().get(studentPosition).getKinship());
        Log.v(AppUtils.getLogTag()," Dados parentesco "+kinship);

        // Integer.valueOf just above throws NumberFormatException if the student's kinship value
        // is not numeric.
        user=SessionManager.getInstance().getUser();
        addMenuButton = rootView.findViewById(R.id.bt_addMenuGuardian);
        addMenuButton.setRippleColor(AppUtils.getColor(activity, R.color.ColotTintFloatingButton));
        addMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With temporary authorizations allowed (setting 1) the button opens the
                // two-choice menu; otherwise it opens the add-guardian screen directly for the
                // current student.
                if(user.getSettings().getAllowTempAuth()==1){
                    toggleMenu();
                }else{
                    Intent addAuthorization = new Intent(activity, AuthorizationAddGuardian.class);
                    addAuthorization.putExtra("studentPosition", studentPosition);
                    activity.startActivity(addAuthorization);
                    // setPendingCropId(1) is called after startActivity, the same order as in the
                    // add-guardian button below.
                    AuthorizationAddGuardian.setPendingCropId(1);
                }


            }
        });

        // With temporary authorizations off there is no menu, so the button shows the add-guardian
        // image instead of its default icon.
        if(user.getSettings().getAllowTempAuth()==0)
            addMenuButton.setImageResource(R.drawable.bt_addguardian);

        // Hidden until the first load succeeds; onSuccess in loadGuardians shows it with an
        // opening animation.
        addMenuButton.setVisibility(View.INVISIBLE);

        addGuardianButton = rootView.findViewById(R.id.bt_addGuardian);
        addGuardianButton.setRippleColor(AppUtils.getColor(activity, R.color.ColotTintFloatingButton));
        addGuardianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAuthorization = new Intent(activity, AuthorizationAddGuardian.class);
                addAuthorization.putExtra("studentPosition", studentPosition);
                activity.startActivity(addAuthorization);
                AuthorizationAddGuardian.setPendingCropId(1);
                // These buttons are only visible while the menu is open, so launching a screen
                // also closes the menu.
                toggleMenu();
            }
        });

        addTemporaryButton = rootView.findViewById(R.id.bt_addTemporaryGuardian);
        addTemporaryButton.setRippleColor(AppUtils.getColor(activity, R.color.ColotTintFloatingButton));
        addTemporaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addTemporary = new Intent(activity, AuthorizationsTemporary.class);
                addTemporary.putExtra("studentPosition", studentPosition);
                activity.startActivity(addTemporary);
                toggleMenu();
            }
        });
        menuOpen = false;

        // Starts with no removal pending, so the first remove request is accepted.
        selectedPosition = -1;

        listView = rootView.findViewById(R.id.lv_authorizations);
        // The first load runs as soon as the list view exists, because showGuardians binds the
        // adapter to listView.
        loadGuardians();

        return rootView;
    }

    /**
     * Selects which of the session user's students this screen shows; call it before the view is
     * created.
     */
    public void setStudentPosition(int position) {
        studentPosition = position;
    }

    @Override
    public void onRefresh() {
        loadGuardians();
    }


    /**
     * Builds parallel lists in which the value at index i belongs to the name at index i; here
     * there is one pair, studentID.
     */
    private void buildStudentParams() {
        paramValues = new ArrayList<>();
        paramNames = new ArrayList<>();

        paramValues.add(SessionManager.getInstance().getUser().getStudents().get(studentPosition).getStudentID());
        paramNames.add("studentID");
    }

    private void loadGuardians() {
        // The add button is hidden and any open menu closed for the duration of the request, so no
        // add action starts while the list is reloading.
        addMenuButton.setVisibility(View.INVISIBLE);
        if (menuOpen) {
            fadeOutButton(addGuardianButton);
            fadeOutButton(addTemporaryButton);
            toggleMenu();
        }
        progressBar.setVisibility(View.VISIBLE);

        // Endpoint is the configured base URL followed by the findGuardian path.
        url = ServerUrl.getBaseUrl(activity.getBaseContext());
        url += "v1/guardian/findGuardian";

        buildStudentParams();


        VolleyRequester requester = new VolleyRequester(activity);
        // Every request carries the session user's token.
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {

            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);

                // The add button reappears only after a successful request; on error it stays
                // hidden until a retry succeeds.
                addMenuButton.setVisibility(View.VISIBLE);
                buttonAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.floating_button_open);
                addMenuButton.startAnimation(buttonAnimation);

                // The reply is parsed and bound before the spinners are hidden.
                showGuardians(response);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // An indefinite snackbar stays until dismissed, and its retry action runs
                // loadGuardians again.
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadGuardians();
                            }
                        });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
            }
        });
        requester.post(url, paramValues, paramNames);
    }

    /**
     * Parses the findGuardian reply and acts on its return code: 1 binds the list, the
     * session-expired code ends the screen, and anything else shows the retry snackbar.
     */
    private void showGuardians(String response) {

        Gson gson = new Gson();
        GetStudentGuardianJson guardiansResponse = gson.fromJson(response, GetStudentGuardianJson.class);

        Log.v(AppUtils.getLogTag(), guardiansResponse.getInfoReturn().getReturnID() + " " + guardiansResponse.getInfoReturn().getReturnDescr());

        // The session guardian list is replaced before the return code is checked, whatever the
        // code turns out to be.
        SessionManager.getInstance().setGuardians(guardiansResponse.getInfo().getGuardians());

        if (guardiansResponse.getInfoReturn().getReturnID() == 1) {
            // The adapter is built over the session list itself, so a position reported by a row
            // is also a valid index into SessionManager.getGuardians() for the unlink step.
            listView.setAdapter(new GuardianAdapter(activity, SessionManager.getInstance().getGuardians(), AuthorizationsFragment.this, kinship));
        } else if (guardiansResponse.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
            // Marking the session as expired lets onResume on any screen finish its activity as
            // well.
            SessionManager.getInstance().setSessionExpired(true);
            activity.finish();
        } else {
            // Any other return code gets the same retry snackbar as a network failure.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadGuardians();
                        }
                    });
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();
        }

        // A reload clears any pending removal index.
        selectedPosition = -1;
    }

    @Override
    public boolean onRemoveGuardian(final View view, int position) {
        // Only one removal can be pending at a time. While one is pending, another remove request
        // shows a warning and returns false, so the click is not consumed.
        if (selectedPosition == -1) {
            // Position and row view are kept so the dialog buttons, the unlink request and its
            // reply all know which guardian and row they refer to.
            selectedPosition = position;
            pendingView = view;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(getString(R.string.tv_warning));
            builder.setMessage(getString(R.string.tv_remove_authorization));
            builder.setPositiveButton(getString(R.string.bt_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On yes, selectedPosition stays set until the unlink reply or error
                            // clears it, which blocks a second removal meanwhile.
                            unlinkGuardian();
                        }
                    });
            builder.setNegativeButton(getString(R.string.bt_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On no, the removal is abandoned: the index is cleared and the row
                            // gets its trash button back.
                            selectedPosition = -1;
                            resetPendingView();
                        }
                    });

            builder.create().show();

            return true;
        } else {
            Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_error_oneGuardianEach), Snackbar.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Endpoint is the configured base URL followed by the unlinkGuardian path.
     */
    private void buildUnlinkUrl() {
        url = "";

        url = ServerUrl.getBaseUrl(activity.getBaseContext());
        url += "v1/guardian/unlinkGuardian";
    }

    /**
     * Sends the student ID plus the ID of the guardian at selectedPosition in the session list,
     * the same list the adapter is showing.
     */
    private void buildUnlinkParams() {
        paramValues = new ArrayList<>();
        paramNames = new ArrayList<>();

        paramValues.add(SessionManager.getInstance().getUser().getStudents().get(studentPosition).getStudentID());
        paramNames.add("studentID");

        paramValues.add(SessionManager.getInstance().getGuardians().get(selectedPosition).getId());
        paramNames.add("unlinkGuardianID");
    }

    /**
     * Builds the URL and parameters, then posts them; the reply handling depends on
     * selectedPosition still pointing at the chosen guardian.
     */
    private void unlinkGuardian() {
        buildUnlinkUrl();
        buildUnlinkParams();

        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String response) {
                Log.i(AppUtils.getLogTag(), response);
                handleUnlinkResponse(response);
            }

            @Override
            public void onError(int errorCode, VolleyError error) {
                // On a network failure the row is restored and the index cleared, so the user can
                // try the removal again.
                resetPendingView();
                Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_error_connectionGuardianDelete), Snackbar.LENGTH_LONG).show();
                selectedPosition = -1;
            }
        });
        requester.post(url, paramValues, paramNames);
    }

    private void handleUnlinkResponse(String response) {
        Gson gson = new Gson();
        GetDefaultJSON unlinkResponse = gson.fromJson(response, GetDefaultJSON.class);

        Log.v(AppUtils.getLogTag(), unlinkResponse.getInfoReturn().getReturnID() + " " + unlinkResponse.getInfoReturn().getReturnDescr());

        // On success the guardian is removed from the session list and a new adapter is bound, so
        // the removed row disappears; the pending row is not reset because it no longer exists.
        if (unlinkResponse.getInfoReturn().getReturnID() == 1) {
            SessionManager.getInstance().getGuardians().remove(selectedPosition);
            listView.setAdapter(new GuardianAdapter(activity, SessionManager.getInstance().getGuardians(), AuthorizationsFragment.this, kinship));
            Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_guardian_removed), Snackbar.LENGTH_LONG).show();
        } else if (unlinkResponse.getInfoReturn().getReturnID() == -2) {
            resetPendingView();
            Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_cant_remove_authorization), Snackbar.LENGTH_LONG).show();
        } else if (unlinkResponse.getInfoReturn().getReturnID() == -6) {
            resetPendingView();
            Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_cant_remove_guardian), Snackbar.LENGTH_LONG).show();
        }else if (unlinkResponse.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
            SessionManager.getInstance().setSessionExpired(true);
            activity.finish();
        } else {
            // Any other code restores the row and reports the failure with the generic delete
            // error.
            resetPendingView();
            Snackbar.make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_error_connectionGuardianDelete), Snackbar.LENGTH_LONG).show();
        }
        // The index is cleared on every outcome, including session expiry, so a new remove request is
        // accepted afterwards.
        selectedPosition = -1;
    }

    /**
     * Switches between the closed state (add icon, secondary buttons fading out) and the open
     * state (delete icon, secondary buttons fading in).
     */
    private void toggleMenu() {
        if (menuOpen) {
            menuOpen = false;

            addMenuButton.setImageResource(android.R.drawable.ic_input_add);
            buttonAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.floating_button_menu_open);
            addMenuButton.startAnimation(buttonAnimation);
            fadeOutButton(addGuardianButton);
            fadeOutButton(addTemporaryButton);
        } else {
            menuOpen = true;

            addMenuButton.setImageResource(android.R.drawable.ic_delete);
            buttonAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.floating_button_menu_close);
            addMenuButton.startAnimation(buttonAnimation);
            // The temporary-authorization button is offered only when the setting is 1, with order
            // 2 so it appears after the guardian button at order 1.
            if(user.getSettings().getAllowTempAuth()==1) {
                fadeInButton(addTemporaryButton, 2);
            }
            fadeInButton(addGuardianButton, 1);
        }
    }

    private void fadeInButton(ImageButton button, int order) {
        // The view is made visible first so the alpha animation can be seen; the delay is order
        // times 200 ms, so order 2 starts at 400 ms and finishes at 1400 ms.
        button.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setStartOffset(order * 200);

        // false means the set does not share one interpolator, so the decelerate interpolator set
        // on the child is the one used.
        AnimationSet fadeInAnim = new AnimationSet(false);
        fadeInAnim.addAnimation(fadeIn);
        button.setAnimation(fadeInAnim);
    }

    private void fadeOutButton(ImageButton button) {
        // The view is marked invisible at once, and the fade runs for 1000 ms after a 100 ms
        // delay.
        button.setVisibility(View.INVISIBLE);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setStartOffset(100);

        AnimationSet fadeOutAnim = new AnimationSet(false);
        fadeOutAnim.addAnimation(fadeOut);
        button.setAnimation(fadeOutAnim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button closes the hosting activity; other items fall through to the
        // default handling.
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires pendingView to be set by onRemoveGuardian. The row must contain both a
     * progressBar and a bt_trash view, or this throws a NullPointerException.
     */
    private void resetPendingView() {
        ProgressBar progress = pendingView.findViewById(R.id.progressBar);
        ImageButton trash = pendingView.findViewById(R.id.bt_trash);

        // Hides the row's progress spinner and shows its trash button again, so the row can start
        // another removal.
        progress.setVisibility(View.GONE);
        trash.setVisibility(View.VISIBLE);
    }
}

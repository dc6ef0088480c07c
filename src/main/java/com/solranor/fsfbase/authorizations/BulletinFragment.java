/*
 * Fetches the school's news with the session token and shows it in a ListView, replacing the
 * adapter after each successful load. loadBulletins is the single entry point: creation, a swipe
 * and the Snackbar retry all call it. It turns on both the progress bar and the swipe spinner, and
 * success, server error and network error all turn both off. A session-expired return id marks the
 * shared session expired and closes the activity, and onResume closes it as well while that flag
 * is set.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.adapters.BulletinAdapter;
import com.solranor.fsfbase.beans.GetBulletinJson;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * The school's news. The list reloads on swipe and from the retry action of the error Snackbar.
 */
public class BulletinFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MenuActivity.NavigationCallback {
    /**
     * Kept so showRetry can find the Snackbar anchor after onCreateView has returned.
     */
    private View rootView;
    /**
     * Set in onCreateView, which runs before onResume, so onResume and the request callbacks can
     * use it.
     */
    private Activity activity;
    private ProgressBar progressBar;
    private ListView bulletinList;
    /**
     * Null when ads are disabled; onResume restarts it only if it exists.
     */
    private BannerLoader adHelper;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    public BulletinFragment() {}

    public static BulletinFragment newInstance() {
        return new BulletinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        rootView = inflater.inflate(R.layout.newsletter, container, false);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);

        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(activity, rootView.findViewById(R.id.iv_banner));
            adHelper.start();
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the theme color; SRC_IN keeps the drawable's shape
        // and replaces only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        bulletinList = rootView.findViewById(R.id.lv_newsletter);
        loadBulletins();
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadBulletins();
    }

    private void loadBulletins() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);
        // A new requester for each load, so each call carries its own listener bound to the
        // current views.
        VolleyRequester requester = new VolleyRequester(activity);
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String jsonResponse) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                GetBulletinJson res = new Gson().fromJson(jsonResponse, GetBulletinJson.class);
                // Return id 1 means success, and the list then gets a new adapter over the
                // received news.
                if (res.getInfoReturn().getReturnID() == 1) {
                    bulletinList.setAdapter(new BulletinAdapter(activity, res.getInfo().getBulletin()));
                } else if (res.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
                    // The flag is set before finishing, so any screen that checks it on resume
                    // closes too.
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    showRetry();
                }
            }

            @Override
            public void onError(int networkResponse, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                showRetry();
            }
        });
        // Posts empty parameter and value lists; the token set above is the only input the request
        // carries.
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/student/getBulletin", new ArrayList<String>(), new ArrayList<String>());
    }

    private void showRetry() {
        // Indefinite, so the message stays until its action is tapped; the action starts a new
        // load, which can show the Snackbar again if it fails as well.
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadBulletins();
                    }
                });
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
        // Accepts any menu and adds no items, so onItemSelected has nothing to handle.
        return true;
    }

    @Override
    public void onItemSelected(MenuItem item) {
    }

    @Override
    public boolean canGoBack() {
        return true;
    }
}

/*
 * Builds and updates the choose-driver screen's widgets for a ChooseDriverController, which
 * installs the toolbar as its action bar and receives user actions. setupViews inflates the layout
 * and wires the toolbar, banner, progress bar, list, pull-to-refresh and search. It must run
 * before the other methods, which use the widgets it stores. Search edits go to
 * controller.filterDrivers and pull-to-refresh calls controller.reloadDrivers. The controller
 * pushes state back through setAdapter, setLoading and showErrorSnackbar.
 */
package com.solranor.fsfbase.SchoolBus.ChooseDriver.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solranor.fsfbase.SchoolBus.ChooseDriver.Controller.ChooseDriverController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

public class ChooseDriverView {

    private Activity activity;
    private ChooseDriverController controller;

    private RecyclerView driverList;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingSearchView searchView;
    private BannerLoader bannerAnimator;

    public ChooseDriverView(Activity activity, ChooseDriverController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void setupViews() {
        activity.setContentView(R.layout.schoolbus_choose_driver);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(Color.BLACK);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        controller.setSupportActionBar(toolbar);

        // The title is blanked and the up arrow enabled only when an action bar is present.
        if (controller.getSupportActionBar() != null) {
            controller.getSupportActionBar().setTitle("");
            controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView ivBanner = activity.findViewById(R.id.iv_banner);
        // A BannerLoader is created only when BannerLoader.isAvailable() allows it; otherwise
        // bannerAnimator stays null. The image view is made visible in both cases.
        if (BannerLoader.isAvailable()) {
            bannerAnimator = new BannerLoader(activity, ivBanner);
            bannerAnimator.refresh();
        }
        ivBanner.setVisibility(View.VISIBLE);

        progressBar = activity.findViewById(R.id.progressBar);
        // The spinner is tinted with the app colour and starts visible, matching the disabled
        // pull-to-refresh below until setLoading(false) is called.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor),
                        android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        driverList = activity.findViewById(R.id.cardDriver);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        driverList.setLayoutManager(layoutManager);

        swipeRefresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh handler clears the search box and hides the keyboard before asking the
        // controller to reload, so the new list starts without the old query in the box.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchView.setSearchText("");
                hideKeyboard();
                controller.reloadDrivers();
            }
        });
        // Pull-to-refresh stays off until setLoading(false). This keeps onRefresh from firing
        // before searchView is assigned further down, or while a load runs.
        swipeRefresh.setEnabled(false);

        // Any change in scroll state, including the start of a drag, hides the soft keyboard.
        driverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeyboard();
            }
        });

        searchView = activity.findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                controller.filterDrivers(newQuery);
            }
        });
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        driverList.setAdapter(adapter);
    }

    /**
     * Calls refresh on the banner when setupViews created one; with no banner it does nothing.
     */
    public void stopBanner() {
        if (bannerAnimator != null) bannerAnimator.refresh();
    }

    /**
     * Both branches stop the swipe spinner so that only the progress bar shows a load. Swipe is
     * disabled while loading so a second reload cannot start, and re-enabled when loading ends.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * The snackbar is anchored to the svData view. Its text is white and may wrap to five lines so
     * long messages stay readable, and the action text takes the app's snackbar button colour.
     */
    public void showErrorSnackbar(String message, int duration) {
        Snackbar snackbar = Snackbar.make(
                activity.findViewById(R.id.svData),
                message,
                duration);
        View sbView = snackbar.getView();
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(5);
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }
}

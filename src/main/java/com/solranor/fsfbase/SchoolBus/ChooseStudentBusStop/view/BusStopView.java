/*
 * Builds and runs the bus-stop choice screen for the going or return trip, passing every user
 * action to ChooseStudentBusStopController: list taps, search text, swipe refresh and snackbar
 * retries all call back into it. setupView inflates the layout, wires the widgets and starts the
 * first load. It must therefore run before setBusStopAdapter, showLoading or showSnackbar, which
 * use the fields it assigns. The controller in turn feeds the view an adapter, switches the
 * loading state and shows messages.
 */
package com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solranor.fsfbase.SchoolBus.ChooseStudentBusStop.Controller.ChooseStudentBusStopController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

import java.util.Objects;

public class BusStopView implements SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private ChooseStudentBusStopController controller;
    private BannerLoader banner;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ListView busStopList;
    /**
     * Starts at 0 until the first showSnackbar call stores a code.
     */
    private int retryCode = 0;


    public BusStopView(Activity activity, ChooseStudentBusStopController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void setupView(boolean isReturn) {
        activity.setContentView(R.layout.schoolbus_choose_student_busstop);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar becomes the controller's action bar, with its title blanked and the up arrow
        // shown; the visible heading goes in tv_pageTitle instead.
        controller.setSupportActionBar(toolbar);
        if (controller.getSupportActionBar() != null) {
            controller.getSupportActionBar().setTitle("");
            controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView iVCustomImage = activity.findViewById(R.id.iv_banner);
        TextView tVPageTitle = activity.findViewById(R.id.tv_pageTitle);

        // isReturn changes only the heading text here.
        if (!isReturn) {
            tVPageTitle.setText(activity.getString(R.string.schoolbus_titlePage_chooseStopGoing));
        } else {
            tVPageTitle.setText(activity.getString(R.string.schoolbus_titlePage_chooseStopReturn));
        }

        refreshLayout = activity.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);

        //Configural banner customizado
        if (BannerLoader.isEnabled()) {
            banner = new BannerLoader(activity, iVCustomImage);
            banner.refresh();
        }

        //Configura progress dialog
        progressBar = activity.findViewById(R.id.progressBar);
        // SRC_IN recolours the spinner's drawable with the app tint colour. The spinner starts
        // hidden until showLoading(true) is called.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        busStopList = activity.findViewById(R.id.lv_busstop);
        busStopList.setVerticalFadingEdgeEnabled(false);
        busStopList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only the row position is passed, so the controller must resolve it
                        // against whichever adapter it last set.
                        controller.onBusStopClicked(position);
                    }
                });

        // The first load starts only after the list and its click listener exist, so the adapter
        // the controller sets lands on a ready ListView.
        controller.loadBusStops();

        FloatingSearchView searchView = activity.findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Each text change, clearing included, filters at once with the new query.
                controller.filterStops(newQuery);
            }
        });
    }

    public void setBusStopAdapter(ListAdapter adapter) {
        busStopList.setAdapter(adapter);
    }

    /**
     * Refreshes the banner. Does nothing when the banner is disabled, since banner stays null.
     */
    public void refreshBanner() {
        if (banner != null) {
            banner.refresh();
        }
    }

    public void showLoading(boolean show) {
        // While loading, the progress bar is the only indicator: the swipe spinner is stopped and
        // swipe is disabled so that a pull cannot start a second load. Hiding the bar enables
        // swipe again.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        //Swipe refresh
        controller.loadBusStops();
    }

    public void showSnackbar(String msg, String retryText, int duration, int retryCode) {
        // The retry action reads this field at click time, so an older snackbar's button retries
        // with the code of the latest showSnackbar call.
        this.retryCode = retryCode;
        // The snackbar is anchored to the svData view.
        final Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.svData), msg, duration);
        // An empty retryText means no action button, but the retry code is still stored.
        if (!Objects.equals(retryText, "")) {
            snackbar.setAction(retryText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onRetry(retryCode);
                }
            });
        }
        // The text is white and may wrap to five lines, so long messages are not cut to one line.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(5);
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }
}

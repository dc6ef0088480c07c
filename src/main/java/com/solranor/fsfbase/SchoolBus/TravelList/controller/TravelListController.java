/*
 * Owns the travel list's views on behalf of TravelListFragment. createView must run first: it
 * inflates the layout, binds every view field and enters the loading state, so any other method
 * called earlier would hit null views. After that the fragment sets the adapter and switches
 * between showLoading, showEmpty and showMessage as results arrive. A swipe pull or a snackbar
 * action calls back into fragment.reloadTravels.
 */
package com.solranor.fsfbase.SchoolBus.TravelList.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.fsfbase.SchoolBus.TravelList.TravelListAdapter;
import com.solranor.fsfbase.SchoolBus.TravelList.TravelListFragment;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

/**
 * The travel list's view half: the cards, the spinner, the empty text, the banner and the
 * snackbar. A pull or a snackbar action asks the fragment to reload.
 */
public class TravelListController {

    private final Activity activity;
    private final TravelListFragment fragment;
    private View rootView;
    private RecyclerView travelList;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private BannerLoader banner;

    public TravelListController(Activity activity, TravelListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(R.layout.schoolbus_travel_list, container, false);

        ImageView bannerImage = rootView.findViewById(R.id.iv_banner);
        // The banner is created only when ads are enabled, which is why resume checks it for null.
        if (BannerLoader.isEnabled()) {
            banner = new BannerLoader(activity, bannerImage);
            banner.load();
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        // SRC_IN tints only the spinner's drawn pixels with the theme's progress color and leaves
        // its background transparent.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);

        travelList = rootView.findViewById(R.id.rv_travels);
        travelList.setLayoutManager(new LinearLayoutManager(activity));

        emptyView = rootView.findViewById(R.id.tv_no_travel);
        emptyView.setVisibility(View.GONE);

        // Pulling the list asks the fragment to reload. showLoading then stops the pull spinner
        // and disables pulling while the load runs.
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragment.reloadTravels();
            }
        });
        // The screen opens in the loading state, before the fragment has any result to show.
        showLoading(true);
        return rootView;
    }

    public void setAdapter(TravelListAdapter adapter) {
        travelList.setAdapter(adapter);
    }

    public void resume() {
        if (banner != null)
            banner.load();
    }

    /**
     * The pull indicator is always stopped here. Pulling is disabled while the center spinner is
     * visible, so a second pull can't start during a load. For example, showLoading(true) gives
     * spinner visible and pull disabled; showLoading(false) gives spinner gone and pull enabled.
     */
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(!loading);
    }

    public void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void showMessage(String message, String actionText, int duration) {
        Snackbar snackbar = Snackbar.make(rootView, message, duration);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // An empty actionText shows a plain message; any other text adds a button that reloads the
        // travels. actionText must not be null, because equals is called on it.
        if (!actionText.equals("")) {
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.reloadTravels();
                }
            });
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        }
        snackbar.show();
    }
}

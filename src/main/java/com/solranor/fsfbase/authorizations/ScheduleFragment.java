/*
 * Fetches the school agenda once, stores it in the SessionManager, and shows it in two views: a
 * month grid through CalendarAdapter and the chosen day's events through ScheduleAdapter. month
 * and year are the shared state. The arrow buttons and the CalendarAdapter callbacks change them
 * and then call showMonth, which rebuilds the grid and selects today in the current month or no
 * day in any other. onDaySelected filters the stored agenda by the day it is given. The store is
 * cleared before the first draw and filled on a successful load, after which showMonth redraws
 * with the events.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.adapters.CalendarAdapter;
import com.solranor.fsfbase.adapters.ScheduleAdapter;
import com.solranor.fsfbase.beans.GetScheduleJson;
import com.solranor.fsfbase.beans.ScheduleBeans;
import com.solranor.fsfbase.beans.ScheduleDataBeans;
import com.solranor.fsfbase.beans.ScheduleDataParentBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The school's agenda: a month calendar whose marked days hold events, and the events of the
 * chosen day. Months change with the arrows or by tapping a day of the month beside.
 */
public class ScheduleFragment extends Fragment implements CalendarAdapter.CalendarListener, MenuActivity.NavigationCallback {
    private View rootView;
    private Activity activity;
    private ProgressBar progressBar;
    private GridView calendarView;
    private TextView monthText, noEventsText;
    /**
     * One adapter for the life of the view; onDaySelected swaps its data and notifies it.
     */
    private ScheduleAdapter scheduleAdapter;
    private BannerLoader adHelper;
    /**
     * month runs from 1 to 12, unlike Calendar.MONTH, which counts from 0.
     */
    private int month, year;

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

    public ScheduleFragment() {}

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        rootView = inflater.inflate(R.layout.schedule, container, false);

        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(activity, rootView.findViewById(R.id.iv_banner));
            adHelper.start();
        }
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        monthText = rootView.findViewById(R.id.tv_month);
        noEventsText = rootView.findViewById(R.id.tv_without_events);
        calendarView = rootView.findViewById(R.id.gv_calendar);
        scheduleAdapter = new ScheduleAdapter(activity, new ArrayList<ScheduleBeans>());
        ((ListView) rootView.findViewById(R.id.lv_schedule)).setAdapter(scheduleAdapter);

        rootView.findViewById(R.id.bt_previous_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousMonth();
            }
        });
        rootView.findViewById(R.id.bt_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextMonth();
            }
        });

        Calendar today = Calendar.getInstance();
        // Adding 1 moves Calendar's 0-based month into the 1 to 12 range used here and handed to
        // CalendarAdapter.
        month = today.get(Calendar.MONTH) + 1;
        year = today.get(Calendar.YEAR);
        // Clears any agenda stored earlier, so the first showMonth lists nothing until this
        // screen's own load succeeds.
        SessionManager.getInstance().setSchedules(new ArrayList<ScheduleDataParentBeans>());
        showMonth();
        loadSchedules();
        return rootView;
    }

    private void showMonth() {
        monthText.setText(month + "/" + year);
        // A new CalendarAdapter is built for each month shown, with this fragment as its listener.
        calendarView.setAdapter(new CalendarAdapter(activity, month, year, this));
        Calendar today = Calendar.getInstance();
        boolean thisMonth = month == today.get(Calendar.MONTH) + 1 && year == today.get(Calendar.YEAR);
        // Outside the current month the day "0" is passed; no d/M/yyyy date has day 0, so nothing
        // matches and the empty text appears.
        onDaySelected(thisMonth ? "" + today.get(Calendar.DAY_OF_MONTH) : "0", "" + month, "" + year);
    }

    private void loadSchedules() {
        // Only the progress bar marks this load; every outcome hides it again.
        progressBar.setVisibility(View.VISIBLE);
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
                GetScheduleJson res = new Gson().fromJson(jsonResponse, GetScheduleJson.class);
                if (res.getInfoReturn().getReturnID() == 1) {
                    // Stores the months of the reply for onDaySelected and redraws whichever month
                    // is displayed now, which the arrows may have changed while the request ran.
                    SessionManager.getInstance().setSchedules(res.getInfo().getMonthSchedule());
                    showMonth();
                } else if (res.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {
                    // Marked expired before finishing, so any screen that checks the flag on
                    // resume closes too.
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    showRetry();
                }
            }

            @Override
            public void onError(int networkResponse, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showRetry();
            }
        });
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/student/getSchedule", new ArrayList<String>(), new ArrayList<String>());
    }

    private void showRetry() {
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry repeats the whole load, not just the redraw.
                        loadSchedules();
                    }
                });
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        snackbar.show();
    }

    /**
     * Shows the events of the day; pMonth is 1-based. A day with no events shows the empty text.
     */
    @Override
    public void onDaySelected(String pDay, String pMonth, String pYear) {
        ArrayList<ScheduleBeans> events = new ArrayList<>();
        // Scans every stored month and day instead of only the displayed month, so a day matches
        // whichever month entry holds it.
        for (ScheduleDataParentBeans monthSchedule : SessionManager.getInstance().getSchedules()) {
            for (ScheduleDataBeans day : monthSchedule.getDays()) {
                String[] date = day.getDate().split("/");
                // Both sides are parsed to numbers, so "05" equals "5"; each date must split into
                // at least three numeric parts, or an exception is thrown.
                if (Integer.parseInt(date[0]) == Integer.parseInt(pDay) && Integer.parseInt(date[1]) == Integer.parseInt(pMonth)
                        && Integer.parseInt(date[2]) == Integer.parseInt(pYear)) {
                    // A date listed more than once adds its events once for each listing.
                    events.addAll(day.getEvents());
                }
            }
        }
        scheduleAdapter.setSchedules(events);
        scheduleAdapter.notifyDataSetChanged();
        // The empty text shows exactly when no event matched.
        noEventsText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPreviousMonth() {
        // month 1 drops to 0, which wraps to 12 and moves back one year.
        if (--month == 0) {
            month = 12;
            year--;
        }
        showMonth();
    }

    @Override
    public void showNextMonth() {
        // month 12 rises to 13, which wraps to 1 and moves forward one year.
        if (++month == 13) {
            month = 1;
            year++;
        }
        showMonth();
    }

    @Override
    public int getDisplayedMonth() {
        return month;
    }

    @Override
    public boolean onMenuCreated(Menu menu, Activity activity) {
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

/*
 * Fetches one student's notice records from the server and shows them in a list, with
 * pull-to-refresh and retry. setStudentPosition picks the student by index into the session user's
 * students. It must be set before the view is created, because onCreateView starts the first load.
 * loadNoticeRecords rebuilds the request and posts it through VolleyRequester with the user's
 * token, then passes the reply to handleResponse. handleResponse stores the records in
 * SessionManager and then fills the list, closes the activity on an expired session, or offers a
 * retry snackbar. Network errors offer the same retry.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.adapters.ExitRecordAdapter;
import com.solranor.fsfbase.beans.GetExitRecordJson;
import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class NoticeRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MenuActivity.NavigationCallback
{
    /**
     * These are parallel lists: the value at each index is sent under the name at the same index.
     */
    private ArrayList<String> paramValues, paramNames;
    private View rootView;
    private Activity activity;
    private ProgressBar progressBar;
    private ListView noticeList;
    /**
     * Index into the session user's full student list, not into a filtered list; defaults to 0.
     */
    private int studentPosition;
    private String url;
    private BannerLoader adHelper;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // An expired session, which handleResponse can flag, closes the host activity.
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    public NoticeRecordFragment(){}

    public static NoticeRecordFragment newInstance(){
        return new NoticeRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity  = getActivity();
        rootView = inflater.inflate(R.layout.notice_record, container, false);
        ImageView banner = rootView.findViewById(R.id.iv_banner);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        // Swiping down calls onRefresh, which reloads the same way as the first load and the retry
        // buttons.
        swipeRefresh.setOnRefreshListener(this);

        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(activity, banner);
            adHelper.start();
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        // SRC_IN keeps the spinner drawable's shape and replaces its color with the app tint.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), PorterDuff.Mode.SRC_IN);
        // The spinner stays hidden until loadNoticeRecords shows it at the start of each request.
        progressBar.setVisibility(View.GONE);

        noticeList = rootView.findViewById(R.id.lv_notice);
        noticeList.setVerticalFadingEdgeEnabled(false);
        loadNoticeRecords();

        return rootView;
    }

    public void setStudentPosition(int position){
        this.studentPosition = position;
    }

    @Override
    public void onRefresh() {
        loadNoticeRecords();
    }

    private void buildRequestParams(){
        paramValues = new ArrayList<>();
        paramNames = new ArrayList<>();

        // The student ID is the only parameter. A studentPosition outside the student list throws
        // IndexOutOfBoundsException here, before any request is sent.
        paramValues.add(SessionManager.getInstance().getUser().getStudents().get(studentPosition).getStudentID()); paramNames.add("studentID");
    }

    private void loadNoticeRecords(){
        // Both the spinner and the refresh indicator are turned on here; each listener path below
        // turns them off again.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);
        // The URL is rebuilt from the base URL on every load, so each retry or refresh uses the
        // current base.
        url = ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/student/findNoticeRecord";
        buildRequestParams();

        VolleyRequester requester = new VolleyRequester(activity);

        // The session user's token authorizes the request.
        requester.setAuthToken(SessionManager.getInstance().getUser().getToken());
        requester.setListener(new VolleyRequester.VolleyRequestListener() {
            @Override
            public void onStart() {
                Log.i(AppUtils.getLogTag(), "Inicio da Conexao!");
            }

            @Override
            public void onSuccess(String jsonResponse) {
                Log.i(AppUtils.getLogTag(), jsonResponse);
                // handleResponse runs before the indicators are reset, so they stay visible while
                // the adapter is set.
                handleResponse(jsonResponse);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(int networkResponse, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The snackbar stays until it is dismissed or its action is tapped; the action
                // starts a fresh load with newly built parameters.
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                loadNoticeRecords();
                            }
                        });
                snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
                snackbar.show();
                swipeRefresh.setRefreshing(false);
            }
        });
        requester.post(url, paramValues, paramNames);
    }

    private void handleResponse(String jsonResponse){
        // A new Gson with PostProcessingEnabler registered as a type adapter factory is built for
        // each response.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        GetExitRecordJson res = gson.fromJson(jsonResponse, GetExitRecordJson.class);

        Log.v(AppUtils.getLogTag(), res.getInfoReturn().getReturnID() + " " + res.getInfoReturn().getReturnDescr());
        // Records are stored in the session before the return ID is checked, so they are stored
        // for every return ID, not only success.
        SessionManager.getInstance().setNoticeRecords(res.getInfo().getRecords());

        // Return ID 1 means success, and the session-expired code comes from AppUtils; any other
        // ID shows the retry snackbar.
        if (res.getInfoReturn().getReturnID() == 1) {

            noticeList.setAdapter(new ExitRecordAdapter(activity, res.getInfo().getRecords()));
        } else if (res.getInfoReturn().getReturnID() == AppUtils.getSessionExpiredCode()) {

            // The flag lets the onResume checks of these fragments finish their activity as well.
            SessionManager.getInstance().setSessionExpired(true);
            activity.finish();
        } else {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.drawer_layout), getString(R.string.tv_erro_conectar), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.tv_erro_conectar_tentar_novamente), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            loadNoticeRecords();
                        }
                    });
            snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
            snackbar.show();
        }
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

/*
 * Lists the guardian's students with each one's device state and offers actions on each row.
 * onCreateView attaches the adapter, which reads the students field directly, and then calls
 * loadStudents. A row's share button runs shareLink. Its trash button, visible only when the
 * student has a device, goes through confirmRemove to removeDevice. Every request sends the
 * session token, shows the spinner and reads the return ID the same way. ID 1 goes ahead, the
 * session-expired code flags the session and closes the activity, and any other code or a
 * connection error shows a snackbar. Both row actions reload the list when they succeed.
 */
package com.solranor.fsfbase.StudentApp.Controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.beans.GetDefaultJSON;
import com.solranor.fsfbase.beans.StudentApp.GetLinkStudentApp;
import com.solranor.fsfbase.beans.StudentApp.GetStudentsNotification;
import com.solranor.fsfbase.beans.StudentApp.StudentNotificationBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.ServerUrl;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.VolleyRequester;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

/**
 * The students with the state of their own app's device: a link for a student's device is shared
 * with another app, and a registered device is removed after a confirm.
 */
public class StudentAppFragment extends Fragment implements MenuActivity.NavigationCallback {
    private Activity activity;
    private View rootView, progressBar;
    private ListView studentList;
    /**
     * Starts as an empty list so the adapter can count zero rows before the first load.
     * loadStudents replaces the whole list rather than adding to it.
     */
    private ArrayList<StudentNotificationBeans> students = new ArrayList<>();

    public StudentAppFragment() {}

    public static StudentAppFragment newInstance() {
        return new StudentAppFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A session flagged expired by any request closes the host activity when this screen
        // resumes.
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        rootView = inflater.inflate(R.layout.student_app, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        studentList = rootView.findViewById(R.id.lv_students);
        // The adapter is an instance field set during construction, so it already exists here even
        // though it is declared further down.
        studentList.setAdapter(adapter);
        loadStudents();
        return rootView;
    }

    /**
     * Takes a string resource ID rather than text and shows that string for LENGTH_LONG on the
     * root view.
     */
    private void showError(int text) {
        Snackbar.make(rootView, getString(text), Snackbar.LENGTH_LONG).show();
    }

    private void loadStudents() {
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
                // The reply is parsed twice. The first pass uses the generic shape to read the
                // return ID. Only when that ID is 1 is it parsed again as the student list type.
                int returnID = new Gson().fromJson(jsonResponse, GetDefaultJSON.class).getInfoReturn().getReturnID();
                if (returnID == 1) {
                    // Replacing the field is enough, because the adapter reads students on every
                    // call. notifyDataSetChanged then redraws the rows from the new list.
                    students = new Gson().fromJson(jsonResponse, GetStudentsNotification.class).getInfo().getStudents();
                    adapter.notifyDataSetChanged();
                } else if (returnID == AppUtils.getSessionExpiredCode()) {
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    // Any return ID other than 1 or the session-expired code gets the generic
                    // unknown-error snackbar.
                    showError(R.string.tv_erro_desconhecido);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showError(R.string.tv_erro_conectar);
            }
        });
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/studentApp/getStudentsNotification", new ArrayList<String>(), new ArrayList<String>());
    }

    private void shareLink(StudentNotificationBeans student) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // values and names are filled in the same order, with one entry each, to form the single
        // studentID parameter. removeDevice builds its parameters the same way.
        values.add(student.getId());
        names.add("studentID");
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
                int returnID = new Gson().fromJson(jsonResponse, GetDefaultJSON.class).getInfoReturn().getReturnID();
                if (returnID == 1) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The link from the reply is offered as plain text through a chooser titled
                    // with the page title. The list is then reloaded so each row shows the
                    // server's current state.
                    share.putExtra(Intent.EXTRA_TEXT, new Gson().fromJson(jsonResponse, GetLinkStudentApp.class).getInfo().getLink());
                    startActivity(Intent.createChooser(share, getString(R.string.studentApp_titlePage)));
                    loadStudents();
                } else if (returnID == AppUtils.getSessionExpiredCode()) {
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    showError(R.string.tv_erro_desconhecido);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showError(R.string.tv_erro_conectar);
            }
        });
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/studentApp/getLinkStudentApp", values, names);
    }

    private void removeDevice(StudentNotificationBeans student) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        values.add(student.getId());
        names.add("studentID");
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
                int returnID = new Gson().fromJson(jsonResponse, GetDefaultJSON.class).getInfoReturn().getReturnID();
                if (returnID == 1) {
                    // A removal shows up only through the reload from the server; no row is
                    // dropped from the local list.
                    loadStudents();
                } else if (returnID == AppUtils.getSessionExpiredCode()) {
                    SessionManager.getInstance().setSessionExpired(true);
                    activity.finish();
                } else {
                    showError(R.string.tv_erro_desconhecido);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showError(R.string.tv_erro_conectar);
            }
        });
        requester.post(ServerUrl.getBaseUrl(activity.getBaseContext()) + "v1/studentApp/removeStudentDevice", values, names);
    }

    /**
     * The device is removed only on Yes. No passes a null listener, so that button just closes the
     * dialog.
     */
    private void confirmRemove(final StudentNotificationBeans student) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.studentApp_confirm_delete));
        builder.setPositiveButton(getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDevice(student);
            }
        });
        builder.setNegativeButton(getString(R.string.bt_no), null);
        builder.create().show();
    }

    /**
     * Item IDs are positions, and getItem and getView index students directly, so a position is
     * valid only for the list currently in the field.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_student_app, parent, false);
            // Final so that this row's click listeners act on this row's student.
            final StudentNotificationBeans student = students.get(position);
            ((TextView) row.findViewById(R.id.tv_titulo)).setText(student.getName());
            Glide.with(activity).load(student.getPhoto()).into((ImageView) row.findViewById(R.id.iv_photo));
            // A null device gives the not-registered text, a device with status 1 gives the
            // registered text, and any other status gives the waiting text. For example, a device
            // with status 0 shows waiting.
            int status = student.getDevice() == null ? R.string.studentApp_status_noRegister
                    : student.getDevice().getStatus() == 1 ? R.string.studentApp_status_register : R.string.studentApp_status_waitingRegister;
            ((TextView) row.findViewById(R.id.tv_status)).setText(getString(status));
            row.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLink(student);
                }
            });
            View trash = row.findViewById(R.id.bt_trash);
            // The trash button is hidden for students without a device, because there is nothing
            // to remove.
            trash.setVisibility(student.getDevice() == null ? View.GONE : View.VISIBLE);
            trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(student);
                }
            });
            return row;
        }
    };

    /**
     * The three NavigationCallback methods add no menu items and ignore item selection.
     * onMenuCreated and canGoBack always answer true.
     */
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

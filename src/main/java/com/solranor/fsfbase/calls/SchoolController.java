/*
 * Connects a screen to SchoolLookup: search and paging calls go to it, and its callback results
 * are passed on to a SchoolListener. Errors arrive at the listener as onSchoolSelected, carrying a
 * result string and a state. The back key sets StartupController.reopenPending and then finishes
 * the owning activity.
 */
package com.solranor.fsfbase.calls;

import android.app.Activity;
import android.view.KeyEvent;

import com.solranor.fsfbase.auth.SchoolLookup;
import com.solranor.fsfbase.beans.SchoolsBeans;

import java.util.ArrayList;

public class SchoolController {

    private Activity activity;

    private SchoolLookup repository;
    private SchoolLookup.SchoolCallback callback;

    private SchoolListener listener;

    public SchoolController(Activity activity) {
        this.activity = activity;
        this.repository = new SchoolLookup();
        callback = new SchoolLookup.SchoolCallback() {

            @Override
            public void onError(String result, int state) {
                // Checks for a listener, so errors and first-page results that arrive before
                // setListener is called are dropped.
                if (listener != null)
                    listener.onSchoolSelected(result, state);
            }

            @Override
            public void onSchoolsLoaded(ArrayList<SchoolsBeans> schools) {
                if (listener != null)
                    listener.onSchoolsLoaded(schools);
            }

            @Override
            public void onMoreSchoolsLoaded(ArrayList<SchoolsBeans> schools) {
                listener.onSchoolsUpdated(schools);
            }
        };
        this.repository.setCallback(callback);
    }

    public void searchSchools(String search) {
        // A new search starts from the first page; filterSchools then asks for the next page of
        // the same search text.
        repository.loadFirstPage(activity,search);

    }

    public void filterSchools(String search) {
        repository.loadNextPage(activity,search);
    }




    /**
     * Uses the activity passed in here, not the one stored when the controller was created.
     */
    public void selectSchool(Activity activity, SchoolsBeans schoolsBeans) {
        repository.selectSchool(activity, schoolsBeans);
    }

    public void handleKey(int keyCode, KeyEvent event) {
        // Other keys are ignored, and nothing is returned, so the caller decides whether the event
        // counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StartupController.reopenPending = true;
            activity.finish();
        }
    }

    public void setListener(SchoolListener listener) {
        this.listener = listener;
    }

    public int getPageSize() {
        return repository.getPageSize();
    }

    public boolean hasMorePages() {
        return repository.hasMorePages();
    }

    public interface SchoolListener {
        void onSchoolsLoaded(ArrayList<SchoolsBeans> schools);
        void onSchoolSelected(String result, int state);


        void onSchoolsUpdated(ArrayList<SchoolsBeans> schools);
    }


}

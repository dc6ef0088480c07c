/*
 * Keeps one lazily built analytics tracker per Target in a process-wide singleton. init must run
 * before getInstance, which returns null until then, and any later init call is ignored.
 * getTracker builds a target's tracker from the app_tracker configuration on first request and
 * returns the cached one after that; all access is synchronized.
 */
package com.solranor.fsfbase;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solranor.fsffilhosemfilapet.R;

import java.util.HashMap;
import java.util.Map;

public final class TrackerManager {


    private final Map<Target, Tracker> trackers = new HashMap<>();
    private static TrackerManager sInstance;

    private final Context context;

    public static synchronized void init(Context app) {
        if (sInstance == null)
            sInstance = new TrackerManager(app);
    }

    public static synchronized TrackerManager getInstance() {
        return sInstance;
    }

    public enum Target {
        APP
    }

    private TrackerManager(Context context) {
        // The application context outlives any activity passed in, so the singleton holds no
        // reference to a screen.
        this.context = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(Target target) {

        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    Tracker t = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    trackers.put(target, t);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }
}

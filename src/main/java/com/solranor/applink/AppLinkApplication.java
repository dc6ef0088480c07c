package com.solranor.applink;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The app's Application. It starts AppLinkService, which talks to the car's head unit, keeps the
 * lane screen that the service asks for students, and the login state the service reads to decide
 * what to tell the driver.
 */
public class AppLinkApplication extends Application {
    private static AppLinkApplication instance = null;
    private AppLinkListener listener;
    private boolean loginScreenOpen = false;
    private boolean schoolCodeRequired = false;

    /**
     * Returns null before onCreate.
     */
    public static AppLinkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.startAppLinkService();
    }

    /**
     * The service starts the proxy only for a start command with an intent, so every (re)start goes
     * through startService.
     */
    private void startAppLinkService() {
        try {
            this.startService(new Intent(this, AppLinkService.class));
        } catch (IllegalStateException e) {
            // The system refuses to start a service while the app is in the background.
            Log.v("FSFAPPLink", "Service not started: " + e);
        }
    }

    /**
     * Called by the service when the system restarted it without an intent.
     */
    public void forceRestartProxy() {
        this.startAppLinkService();
    }

    /**
     * Starts the service again delayMillis after it was destroyed, so a head unit that connects
     * later is still found.
     */
    public void onServiceDestroyed(int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLinkApplication.this.startAppLinkService();
            }
        }, delayMillis);
    }

    /**
     * The lane screen, or null after logout. A running service gets it at once; a new one reads it
     * in onCreate.
     */
    public void setListener(AppLinkListener listener) {
        this.listener = listener;
        if (AppLinkService.getInstance() != null) {
            AppLinkService.getInstance().setStudentSource(listener);
        }
    }

    public AppLinkListener getAppLinkListener() {
        return this.listener;
    }

    /**
     * Called when the login screen starts.
     */
    public void prepare() {
        this.loginScreenOpen = true;
    }

    /**
     * Called when the login screen starts and when the lane screen resumes.
     */
    public void resume() {
        this.startAppLinkService();
    }

    /**
     * Called when the lane screen is created, that is, once the guardian is logged in.
     */
    public void register() {
        this.loginScreenOpen = false;
        this.schoolCodeRequired = false;
    }

    /**
     * Called with true when the app starts without a school, so the school code must be entered
     * first.
     */
    public void setReady(boolean noSchool) {
        this.schoolCodeRequired = noSchool;
    }

    /**
     * Called with false once a school is chosen: the login screen is back and only the login is
     * left to do.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.schoolCodeRequired = false;
        this.loginScreenOpen = !loggedIn;
    }

    /**
     * Keeps the service from opening a second login screen.
     */
    public boolean isLoginScreenOpen() {
        return this.loginScreenOpen;
    }

    public boolean isSchoolCodeRequired() {
        return this.schoolCodeRequired;
    }
}

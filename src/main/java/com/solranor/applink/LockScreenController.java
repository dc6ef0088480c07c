package com.solranor.applink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.solranor.fsffilhosemfilapet.R;

/**
 * The screen that covers the app on the phone while the car shows it (HMI_FULL), so the driver
 * uses the car's screen instead.
 */
public class LockScreenController extends Activity {
    private static boolean showing = false;
    private static LockScreenController current = null;

    public static void show() {
        showing = true;
        Intent intent = new Intent(AppLinkApplication.getInstance(), LockScreenController.class);
        // Started from the service, outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLinkApplication.getInstance().startActivity(intent);
    }

    public static void hide() {
        showing = false;
        if (current != null) {
            current.finish();
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide() may come before the screen is up.
        if (!showing) {
            this.finish();
            return;
        }
        current = this;
        TextView text = new TextView(this);
        text.setText(R.string.lockScreen);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        this.setContentView(text);
    }

    /**
     * Back does not uncover the app while the car shows it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}

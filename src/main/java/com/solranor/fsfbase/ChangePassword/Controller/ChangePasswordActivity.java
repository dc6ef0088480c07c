/*
 * Hosts the change-password screen. It gives the status bar a black colour on Lollipop and later,
 * and sets up an untitled toolbar whose up arrow closes the activity. It then places
 * ChangePasswordFragment in frame_container 300 ms after creation through a Handler.
 */
package com.solranor.fsfbase.ChangePassword.Controller;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.solranor.fsffilhosemfilapet.R;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Holds the fragment to be committed, so the delayed runnable can read it when it fires.
     */
    private Fragment fragment;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // setStatusBarColor exists only from Lollipop on, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        showFragment(ChangePasswordFragment.newInstance());
    }

    private void showFragment(Fragment changePasswordFragment) {
        fragment = changePasswordFragment;

        // The Handler was created with the activity, so the replace is committed on the main
        // thread 300 ms after onCreate rather than during it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

            }
        }, 300);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fragment still waiting for its delay is not committed to the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; super is still called for every item, including this
        // one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts one fragment chosen by the "showScreen" intent extra: 1 shows a notice record fragment and
 * 2 an authorizations fragment, and each is given the "studentPosition" extra. The chosen fragment
 * also serves as the navigation callback, so options-menu creation and every item tap other than
 * home are forwarded to it, while home closes the activity. The fragment swap is posted to the
 * handler with a delay and cancelled when the activity is destroyed.
 */
package com.solranor.fsfbase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solranor.fsfbase.authorizations.AuthorizationsFragment;
import com.solranor.fsfbase.authorizations.NoticeRecordFragment;
import com.solranor.fsffilhosemfilapet.R;

public class StructureFragmentActivity extends AppCompatActivity {

    private MenuActivity.NavigationCallback menuListener;
    private Fragment fragment;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(""); // this is where you want to put your activity title

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Both extras default to 0; a showScreen other than 1 or 2 leaves the container empty and
        // menuListener null.
        int studentPosition = intent.getIntExtra("studentPosition", 0);
        int fragmentToShow = intent.getIntExtra("showScreen", 0);

        if (fragmentToShow == 1) {
            NoticeRecordFragment recordFragment = NoticeRecordFragment.newInstance();
            recordFragment.setStudentPosition(studentPosition);

            // Stored before showFragment, so menu creation, which can run before the delayed
            // commit, already reaches this fragment.
            menuListener = recordFragment;
            showFragment(recordFragment);
        }

        if (fragmentToShow == 2) {
            AuthorizationsFragment authorizationsFragment = AuthorizationsFragment.newInstance();
            authorizationsFragment.setStudentPosition(studentPosition);

            menuListener = authorizationsFragment;
            showFragment(authorizationsFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fragment still waiting for its delay is not committed to the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            if (menuListener != null)
                menuListener.onItemSelected(item);
            // The fragment is told about the item, but the return value still comes from the
            // superclass.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no fragment listener this returns true so the menu is shown; otherwise the
        // fragment's answer decides.
        return menuListener == null || menuListener.onMenuCreated(menu, this);
    }

    /**
     * The transaction runs 300 ms later on the activity's handler, unless the activity is destroyed
     * first. The fragment is kept in a field so the delayed run can read it.
     */
    private void showFragment(Fragment nextFragment) {
        fragment = nextFragment;

        handler.postDelayed(new Runnable() {
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        }, 300);
    }
}

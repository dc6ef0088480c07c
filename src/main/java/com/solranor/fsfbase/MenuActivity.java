/*
 * Hosts the app's main screen, a navigation drawer whose items swap one content fragment at a time
 * into a single container. onCreate builds the toolbar and drawer, shows the lane screen first,
 * and hides drawer items according to flags in the session user's settings. Logout runs instead
 * when there is no user or no settings. Each screen change goes through showFragment, which also
 * makes the new fragment the NavigationCallback that receives options-menu and back-key events.
 * The drawer selection, the current callback and the authorized-student count and index are shared
 * between onCreate, item selection and back handling.
 */
package com.solranor.fsfbase;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.solranor.applink.AppLinkApplication;
import com.solranor.fsfbase.ChangePassword.Controller.ChangePasswordFragment;
import com.solranor.fsfbase.QrcodeGenerator.Controller.QrCodeGenerator;
import com.solranor.fsfbase.QrcodeReader.Controller.QrcodeReaderFragment;
import com.solranor.fsfbase.SchoolBus.TravelList.TravelListFragment;
import com.solranor.fsfbase.StudentApp.Controller.StudentAppFragment;
import com.solranor.fsfbase.View.LaneFragment;
import com.solranor.fsfbase.authorizations.AuthorizationsFragment;
import com.solranor.fsfbase.authorizations.BulletinFragment;
import com.solranor.fsfbase.authorizations.ChildrenFragment;
import com.solranor.fsfbase.authorizations.ContactsFragment;
import com.solranor.fsfbase.authorizations.NoticeRecordFragment;
import com.solranor.fsfbase.authorizations.ScheduleFragment;
import com.solranor.fsfbase.authorizations.SchoolInfoFragment;
import com.solranor.fsfbase.authorizations.SettingsFragment;
import com.solranor.fsfbase.auth.GuardianApi;
import com.solranor.fsfbase.calls.StartupController;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.beans.UserBeans;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class MenuActivity extends AppCompatActivity
                         implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Contract each content fragment fulfils so the activity can pass it toolbar menu events and
     * ask it whether a back press may leave the screen.
     */
    public interface NavigationCallback {
        void onItemSelected(MenuItem item);
        boolean onMenuCreated(Menu menu, Activity activity);
        boolean canGoBack();
    }

    /**
     * Drawer item id of the screen shown now; back handling compares it with nav_baia to decide
     * between returning to the lane screen and finishing.
     */
    private int selectedItemId;
    /**
     * Fragment that receives menu and back events; it is replaced together with each call to
     * showFragment, so the two always refer to the same screen.
     */
    private NavigationCallback callback;
    /**
     * Read when the delayed transaction runs rather than when it is posted, so the most recent
     * showFragment call decides what gets committed.
     */
    private Fragment currentFragment;
    private Timer timer = new Timer();
    private final Handler handler = new Handler();
    /**
     * Filled in by onCreate from students whose kinship value parses below 2; a count above 1
     * opens a student chooser for authorizations.
     */
    private int authorizedStudentCount = 0;
    /**
     * Index in the user's student list of the last student that passed the kinship check; used
     * directly when only one student qualifies.
     */
    private int authorizedStudentIndex = 0;

    /**
     * Called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        // Setting navigation toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home button; syncState sets the hamburger icon to match
        // the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Sets Baia as first screen
        LaneFragment laneFragment = LaneFragment.create();
        callback = laneFragment;
        showFragment(laneFragment);

        // Menu item 0 is checked and nav_baia recorded, so the menu item at index 0 is taken to be
        // the lane entry.
        navigationView.getMenu().getItem(0).setChecked(true);
        selectedItemId = R.id.nav_baia;

        UserBeans userBeans = SessionManager.getInstance().getUser();
        // With no user or no settings none of the visibility rules can be applied, so the else
        // branch logs out and returns before old logs are pruned.
        if(userBeans != null && userBeans.getSettings() != null) {

            // Check if Authorizations item from the menu should be available
            if (userBeans.getSettings().getAllowAuth() == 0) {
                navigationView.getMenu().findItem(R.id.nav_autorizacoes).setVisible(false);
            } else {
                boolean hasAuthorizedStudent = false;
                int i = 0;
                // Example: kinships "0", "3", "1" give a count of 2 and an index of 2, the last
                // match. Integer.parseInt throws NumberFormatException for a non-numeric kinship,
                // which ends onCreate. If the student list is null the item keeps its layout
                // visibility.
                authorizedStudentCount = 0;
                if (SessionManager.getInstance().getUser() != null && SessionManager.getInstance().getUser().getStudents() != null) {
                    for (StudentBeans student : SessionManager.getInstance().getUser().getStudents()) {
                        if (Integer.parseInt(student.getKinship()) < 2) {
                            authorizedStudentIndex = i;
                            authorizedStudentCount++;
                            hasAuthorizedStudent = true;
                        }
                        i++;
                    }
                    navigationView.getMenu().findItem(R.id.nav_autorizacoes).setVisible(hasAuthorizedStudent);
                }
            }

            // Check if Agenda item from the menu should be available
            if (userBeans.getSettings().getAllowSchedule() == 0) {
                navigationView.getMenu().findItem(R.id.nav_agenda).setVisible(false);
            }

            // Check if Notices item from the menu should be available
            if (userBeans.getSettings().getAllowBulletin() == 0) {
                navigationView.getMenu().findItem(R.id.nav_noticias).setVisible(false);
            }

            // Check if School Bus item from the menu should be available
            if (userBeans.getSettings().getSchoolBus() == 0) {
                navigationView.getMenu().findItem(R.id.nav_schoolBus).setVisible(false);
            }

            // Check if Change Password item from the menu should be available
            if (userBeans.getFsfUser() == 0 && userBeans.getSettings().getGetUserPhone() == 0) {
                navigationView.getMenu().findItem(R.id.nav_changePassword).setVisible(false);
            }

            // Check if AllowSendStudentNotification is disabled
            if (userBeans.getSettings().getAllowSendStudentNotification() == 0) {
                navigationView.getMenu().findItem(R.id.nav_studentApp).setVisible(false);
            }

            // Check if AllowQrCodeReader is disabled
            if (userBeans.getSettings().getAllowQrCodeReader() == 0) {
                navigationView.getMenu().findItem(R.id.nav_qrCodeReader).setVisible(false);
            }

            // Check if AllowQrCodeGenerator is disabled
            if (userBeans.getSettings().getAllowQrCodeGenerator() == 0) {
                navigationView.getMenu().findItem(R.id.nav_qrCodeGenerator).setVisible(false);
            }
        } else {
            logout(false);
            return;
        }

        // Delete old log files
        deleteOldLogFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops the timer's thread; the field is then nulled, so nothing may use it
        // after destruction.
        timer.cancel();
        timer = null;
        // A screen still waiting for its delay is not committed to the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(callback != null) {
            callback.onItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no callback the menu is shown as inflated by default; otherwise the current
        // fragment decides whether it appears.
        return callback == null || callback.onMenuCreated(menu, this);
    }

    /**
     * Item from the navigation menu has been selected
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Asks for the options menu to be rebuilt; the rebuild calls onCreateOptionsMenu later, by
        // which time callback points to the newly chosen fragment.
        invalidateOptionsMenu();
        // Also set for the logout item, even if the dialog is cancelled, so a later back press
        // shows the lane screen.
        selectedItemId = item.getItemId();

        if (id == R.id.nav_baia) {
            LaneFragment laneFragment = LaneFragment.create();
            callback = laneFragment;
            showFragment(laneFragment);

        } else if (id == R.id.nav_agenda) {
            ScheduleFragment scheduleFragment = ScheduleFragment.newInstance();
            callback = scheduleFragment;
            showFragment(scheduleFragment);

        } else if (id == R.id.nav_noticias) {
            BulletinFragment bulletinFragment = BulletinFragment.newInstance();
            callback = bulletinFragment;
            showFragment(bulletinFragment);

        } else if (id == R.id.nav_autorizacoes) {

            // Check if there are more than one authorized student
            if(authorizedStudentCount > 1) {
                ChildrenFragment childrenFragment = ChildrenFragment.newInstance();
                childrenFragment.setMode(0);
                callback = childrenFragment;
                showFragment(childrenFragment);
            } else {
                AuthorizationsFragment authorizationsFragment = AuthorizationsFragment.newInstance();
                authorizationsFragment.setStudentPosition(authorizedStudentIndex);
                callback = authorizationsFragment;
                showFragment(authorizationsFragment);
            }

        } else if (id == R.id.nav_colegio) {
            SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance();
            callback = schoolInfoFragment;
            showFragment(schoolInfoFragment);

        } else if (id == R.id.nav_contatos) {
            ContactsFragment contactsFragment = ContactsFragment.newInstance();
            callback = contactsFragment;
            showFragment(contactsFragment);

        } else if (id == R.id.nav_studentApp) {
            StudentAppFragment studentAppFragment = StudentAppFragment.newInstance();
            callback = studentAppFragment;
            showFragment(studentAppFragment);

        } else if (id == R.id.nav_historico) {

            // Check if there are more than one student
            if(SessionManager.getInstance().getUser().getStudents().size() > 1) {
                ChildrenFragment childrenFragment = ChildrenFragment.newInstance();
                childrenFragment.setMode(1);
                callback = childrenFragment;
                showFragment(childrenFragment);
            } else {
                NoticeRecordFragment noticeRecordFragment = NoticeRecordFragment.newInstance();
                noticeRecordFragment.setStudentPosition(0);
                callback = noticeRecordFragment;
                showFragment(noticeRecordFragment);
            }

        } else if (id == R.id.nav_configuracoes) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            callback = settingsFragment;
            showFragment(settingsFragment);

        } else if (id == R.id.nav_changePassword) {
            ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
            callback = changePasswordFragment;
            showFragment(changePasswordFragment);

        } else if (id == R.id.nav_schoolBus) {
            TravelListFragment schoolBusFragment = TravelListFragment.newInstance();
            callback = schoolBusFragment;
            showFragment(schoolBusFragment);

        } else if (id == R.id.nav_qrCodeReader) {
            QrcodeReaderFragment qrcodeReaderFragment = QrcodeReaderFragment.newInstance();
            callback = qrcodeReaderFragment;
            showFragment(qrcodeReaderFragment);

        } else if (id == R.id.nav_qrCodeGenerator) {
            QrCodeGenerator qrCodeGenerator = QrCodeGenerator.newInstance();
            callback = qrCodeGenerator;
            showFragment(qrCodeGenerator);

        } else if (id == R.id.nav_logout) {

            // Logout asks for confirmation first; only the Yes button calls logout(true), which
            // deletes stored data.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tv_warning));
            builder.setMessage(getString(R.string.tv_fechar_app));
            builder.setPositiveButton(getString(R.string.bt_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logout(true);
                            dialogInterface.dismiss();
                        }
                    });
            builder.setNegativeButton(getString(R.string.bt_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            android.support.v7.app.AlertDialog confirmationDialog = builder.create();
            confirmationDialog.show();
        }

        // The drawer is closed for every item, including logout, while the dialog stays on screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Handle back pressing
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fragment that reports it cannot go back consumes nothing here; returning false
            // also skips the default handling, so the activity stays open.
            if(callback != null && ! callback.canGoBack()) {
                return false;
            }
            // From any screen other than the lane screen, back returns to the lane screen and
            // re-checks item 0 instead of leaving the activity.
            if (selectedItemId != R.id.nav_baia) {
                LaneFragment laneFragment = LaneFragment.create();
                callback = laneFragment;
                showFragment(laneFragment);

                NavigationView navigationView = findViewById(R.id.nav_view);
                navigationView.getMenu().getItem(0).setChecked(true);
                selectedItemId = R.id.nav_baia;
                return false;
            } else {
                // Only on the lane screen does back set this flag and finish; super.onKeyDown then
                // runs for the same event.
                StartupController.reopenPending = true;
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Log out the current user
     */
    private void logout(boolean deleteAllData) {
        // Logoff on the API runs in both modes; deleteAllData decides whether the stored files and
        // the logged-in flag are cleared too.
        GuardianApi guardianApi = new GuardianApi(this);
        guardianApi.doLogoff();

        if(deleteAllData) {
            // Remove user data from device
            StorageHelper storageHelper = new StorageHelper();
            // Overwriting with empty text clears the saved user and login data without deleting
            // the files themselves.
            storageHelper.writeTextFile("", AppUtils.getUserDataFileName(), this);
            storageHelper.writeTextFile("", AppUtils.getLoginDataFileName(), this);
            SessionManager.getInstance().setLoggedIn(false);
        }

        // Stop listening for updates
        AppLinkApplication.getInstance().setListener(null);

        finish();
    }

    /**
     * Show the provided fragment
     */
    private void showFragment(final Fragment fragment) {

        // Stored in the field so the posted runnable commits whatever fragment is current when it
        // fires. Example: two calls 100 ms apart post two runnables that both commit the second
        // fragment.
        currentFragment = fragment;

        // Add delay to show fragment
        // The transaction is posted with a 300 ms delay instead of running immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // replace removes the fragment held in frame_container and adds this one; no
                // back-stack entry is added, so back navigation is handled in onKeyDown.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, currentFragment)
                        .commit();
            }
        }, 300);
    }

    private void deleteOldLogFiles() {
        // Only the names directly inside the app's private files directory are checked; subfolders
        // are not walked.
        String[] files = getApplicationContext().getFilesDir().list();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date logDate;

        for(String fileName: files) {
            // Any name containing ".log" is a candidate; its date is the text before the first
            // underscore.
            if(fileName.contains(".log")) {
                try {
                    // A prefix that does not match yyyy-MM-dd throws ParseException, which is
                    // printed and the file kept.
                    logDate = formatter.parse(fileName.split("_")[0]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // The cut-off is now minus 15 days, time of day included, while the parsed
                    // date is at midnight. Example: a log dated 20 days ago is deleted, and one
                    // dated 15 days ago is also deleted unless the check runs exactly at midnight.
                    calendar.add(Calendar.DAY_OF_YEAR, -15);

                    // Date.compareTo returns 1 only when the cut-off is strictly after the log
                    // date, so equal dates keep the file.
                    if (calendar.getTime().compareTo(logDate) >= 1) {
                        // deleteFile returns false when the file could not be removed; both
                        // outcomes are only logged, and the loop continues.
                        if (getApplicationContext().deleteFile(fileName)) {
                            Log.v(AppUtils.getLogTag(), "File deleted: " + fileName);
                        } else {
                            Log.v(AppUtils.getLogTag(), "Error deleting: " + fileName);
                        }
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

            }
        }
    }
}

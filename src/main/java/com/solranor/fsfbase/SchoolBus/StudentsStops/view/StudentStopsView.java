/*
 * Builds and updates the student-stops screen inside an Activity and sends user actions back to
 * StudentStopsController. setUp must run first, because it inflates the layout and binds the
 * progress bar, list, refresh layout and floating button; the other methods use those fields. The
 * screen starts in a loading state: progress bar visible, pull-to-refresh disabled and choose
 * button hidden. showProgress switches between that state and an idle one where a swipe calls
 * controller.loadStudents. The floating button, once shown, calls controller.openChooseStop.
 */
package com.solranor.fsfbase.SchoolBus.StudentsStops.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solranor.fsfbase.SchoolBus.StudentsStops.Controller.StudentStopsController;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsffilhosemfilapet.R;

public class StudentStopsView {

    private Activity activity;
    private StudentStopsController controller;
    private BannerLoader banner;
    private ProgressBar progressBar;
    private RecyclerView studentsList;
    private SwipeRefreshLayout refreshLayout;
    private FloatingActionButton chooseButton;

    public StudentStopsView(Activity _activity,
                            StudentStopsController _controller) {
        activity = _activity;
        controller = _controller;
    }

    public void setUp() {//Seta a tela antes para poder aparecer a ActionBar
        // The layout must be set before any findViewById below, or every lookup returns null.
        activity.setContentView(R.layout.schoolbus_student_stop);

        //Muda cor da statusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The controller is the AppCompatActivity that owns the action bar; the title is cleared
        // and the up arrow is shown.
        controller.setSupportActionBar(toolbar);// Setting toolbar as the ActionBar with setSupportActionBar() call
        if (controller.getSupportActionBar() != null) {
            controller.getSupportActionBar().setTitle("");
            controller.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        ImageView banner_img = activity.findViewById(R.id.iv_banner);
        // The banner loads only when enabled. Otherwise the banner field stays null and
        // refreshBanner does nothing, yet the image view is still made visible.
        if (BannerLoader.isEnabled()) {
            banner = new BannerLoader(activity, banner_img);
            banner.load();
        }
        banner_img.setVisibility(View.VISIBLE);

        progressBar = activity.findViewById(R.id.progressBar);
        // SRC_IN keeps the spinner's shape and paints it in the tint color.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(activity, R.color.progressBarTintColor), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        studentsList = activity.findViewById(R.id.cardStudent);

        //LayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        studentsList.setLayoutManager(llm);


        refreshLayout = activity.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                controller.loadStudents();
            }
        });
        // Disabled so a swipe cannot start a second load during the first one; showProgress(false)
        // turns it back on.
        refreshLayout.setEnabled(false);

        chooseButton = activity.findViewById(R.id.bt_chooseStudents);
        chooseButton.setRippleColor(AppUtils.getColor(activity, R.color.ColotTintFloatingButton));
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openChooseStop();
            }
        });
        // Stays hidden until showChooseButton(true).
        chooseButton.setVisibility(View.GONE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        studentsList.setAdapter(adapter);
    }

    public void refreshBanner() {
        if (null != banner)
            banner.load();
    }

    public void showProgress(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            // Both branches clear the swipe spinner so only one loading indicator shows at a time;
            // while loading, the progress bar is the indicator and swiping is blocked.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
    }

    public void showChooseButton(boolean status) {
        if (status) {
            chooseButton.setVisibility(View.VISIBLE);
            // The open animation is loaded and replayed on every call with true, even if the
            // button is already visible.
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.floating_button_open);
            chooseButton.startAnimation(animation);
        } else {
            chooseButton.setVisibility(View.GONE);
        }
    }

    /**
     * The snackbar is anchored to the svDados view, with white text wrapping up to five lines.
     */
    public void showSnackbar(String mensagem, String btCaption, int duracao, int corMensagem) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.svDados), mensagem, duracao);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.setActionTextColor(AppUtils.getColor(activity, R.color.ColorTextSnackBarButton));
        // This fixed 7000 ms replaces the duration passed to make.
        snackbar.setDuration(7000);
        snackbar.show();
    }
}

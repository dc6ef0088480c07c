/*
 * Runs a full-screen tutorial of swipeable pages, each with an image, a title and a message.
 * onCreate picks a list of page keys from the "screenType" intent extra and stores it with its
 * size in static fields, which the static adapter and page fragments read to build each page. Each
 * fragment looks up its drawable and strings by names built from its page key. Prev/Next clicks
 * and swipes both ask PageNavigator for a page status, and updateNavigation turns that status into
 * button visibility and labels. The back key is swallowed so the tutorial cannot be left with it.
 */
package com.solranor.fsfbase.View;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solranor.fsfbase.ResourceIds;
import com.solranor.fsfbase.calls.PageNavigator;
import com.solranor.fsfbase.util.StorageHelper;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Tutorial
 * <p/>
 * Builds informational pages consisting of images,
 * titles and descriptive text.
 * Allow users to swipe between pages.
 **/
public class Tutorial extends AppCompatActivity {


    /**
     * Read from the intent with a default of 0, it selects the page set and is also handed to
     * PageNavigator.
     */
    private int screenType;

    private Button nextButton;
    private Button prevButton;

    private Tutorial.TutorialPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Static so the static nested adapter and fragments can read it without an activity reference;
     * every onCreate overwrites it, so all instances see the latest page set.
     */
    private static int pageCount;
    private static ArrayList<String> pageKeys;

    private PageNavigator navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);

        // Several flags appear more than once, which changes nothing because OR-ing a flag twice
        // has no effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        screenType = getIntent().getIntExtra("screenType", 0);
        pageKeys = new ArrayList<>();
        // Example: screenType 3 gives keys "4","6","7" and pageCount 3; any other value, including
        // the default 0, gives "1","2" and pageCount 2.
        if (screenType == 3) {
            pageKeys.add("4");
            pageKeys.add("6");
            pageKeys.add("7");
        } else {
            pageKeys.add("1");
            pageKeys.add("2");
        }

        // Must be set before the adapter is attached, since getCount returns this static value.
        pageCount = pageKeys.size();
        // Set up view pager


        pager = findViewById(R.id.pager);
        // Swipes report the selected index to PageNavigator.getPageType, so swiping and the
        // buttons share the same updateNavigation path.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float v, int px) {

            }

            @Override
            public void onPageSelected(int pageno) {
                updateNavigation(navigator.getPageType(pageno));

            }
        });


        // The navigator gets the pager so that moveToPage can change the page itself and report
        // the resulting status.
        navigator = new PageNavigator(this, screenType, pageCount, pager);
        adapter = new TutorialPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.configureIndicator(-1, -1, -1, R.animator.scale_with_alpha, R.animator.scale_with_alpha, R.drawable.circleindicator_select, R.drawable.circleindicator_unselect);
        indicator.setViewPager(pager);

        prevButton = findViewById(R.id.bt_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back passes true and Next passes false; the status returned decides the button
                // labels for the page reached.
                updateNavigation(navigator.moveToPage(true));

            }
        });

        nextButton = findViewById(R.id.bt_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateNavigation(navigator.moveToPage(false));

            }
        });

        // The tutorial opens on the first page, so status 0 hides Back before any swipe or click.
        updateNavigation(0);

    }


    // 0 = first page, 1 = middle page, anything else = last page
    private void updateNavigation(int status) {
        // INVISIBLE rather than GONE keeps Back's space in the layout, so Next does not shift on
        // the first page. Example: the status for the last page leaves Back visible and relabels
        // Next with bt_OK.
        if (status == 0) {
            prevButton.setVisibility(View.INVISIBLE);
            prevButton.setText(getString(R.string.tutorial_back_button));
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.tutorial_next_button));
        } else {
            if (status == 1) {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setText(getString(R.string.tutorial_back_button));
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.tutorial_next_button));
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setText(getString(R.string.tutorial_back_button));
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.bt_OK));
            }

        }
    }


    /**
     * Supplies one fragment per page key; the page count comes from the static pageCount set in
     * onCreate.
     */
    public static class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is an index into the static pageKeys list that the fragment reads when
            // it builds its view.
            return TutorialPageFragment.newInstance(position);
        }

    }


    public static class TutorialPageFragment extends Fragment {
        private ImageView imageView;
        private TextView headerView;
        private TextView footerView;
        private LinearLayout mLayout;

        /**
         * The position travels in the arguments Bundle rather than a field, so it is still
         * available when the framework re-creates the fragment.
         */
        static TutorialPageFragment newInstance(int position) {
            TutorialPageFragment pageFragment = new TutorialPageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            pageFragment.setArguments(args);
            return pageFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View root = inflater.inflate(R.layout.swipe_tutorial, container, false);
            // Turns off saving and restoring of this view hierarchy's state, so each page is
            // rebuilt purely from its position.
            root.setSaveEnabled(false);
            mLayout = root.findViewById(R.id.ll_image);
            final int position = getArguments().getInt("position");
            imageView = root.findViewById(R.id.iv_image);
            headerView = root.findViewById(R.id.title_tutorial);
            footerView = root.findViewById(R.id.descr_tutorial);

            // The bold font is loaded from assets every time a page view is created.
            Typeface headerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/verdanab.ttf");
            headerView.setTypeface(headerTypeface);

            // Only tint the title when the footer colour is not white
            String colortag = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.ColorTutorialFooter) & 0x00ffffff);
            if (!colortag.equalsIgnoreCase("#FFFFFF"))
                headerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ColorTutorialFooter));


            // Resources are looked up by name from the page key
            imageView.setImageDrawable(getResources().getDrawable(StorageHelper.getStaticIntField("tutorial_" + pageKeys.get(position), ResourceIds.DrawableIds.class)));
            String name = getResources().getString(StorageHelper.getStaticIntField("tutorial_title_" + pageKeys.get(position), ResourceIds.StringIds.class));
            headerView.setText(name);
            footerView.setText(getResources().getString(StorageHelper.getStaticIntField("tutorial_message_" + pageKeys.get(position), ResourceIds.StringIds.class)));


            return root;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored during the tutorial
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super skips the default back-key handling in onKeyDown;
            // every other key goes to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}

// Stand-in for CircleIndicator, written from this app's calls.
package me.relex.circleindicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of one dot per page of a ViewPager (its pages are its children), the current one marked,
 * following the pager.
 */
public class CircleIndicator extends LinearLayout {

    private int width, height, margin, animator, reverseAnimator, selected, unselected;
    private int current;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Dot size and margin in pixels (-1: 5dp), animators played on selecting and leaving, dot drawables. */
    public void configureIndicator(int width, int height, int margin, int animator, int reverseAnimator, int selected, int unselected) {
        int dp5 = Math.round(5 * getResources().getDisplayMetrics().density);
        this.width = width < 0 ? dp5 : width;
        this.height = height < 0 ? dp5 : height;
        this.margin = margin < 0 ? dp5 : margin;
        this.animator = animator;
        this.reverseAnimator = reverseAnimator;
        this.selected = selected;
        this.unselected = unselected;
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        // Dots are counted from the pager's child views and the current page is the last visible
        // child, unlike the library, which takes the adapter's page count and the pager's current
        // item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = params.rightMargin = margin;
            addView(new View(getContext()), params);
            if (pager.getChildAt(i).getVisibility() == VISIBLE) {
                current = i;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            mark(i, i == current, true);
        }
        // Each call adds another page listener; the library removes its own listener before adding
        // it again.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mark(current, false, false);
                mark(position, true, false);
                current = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void mark(int i, boolean on, boolean now) {
        View dot = getChildAt(i);
        if (dot == null) {
            return;
        }
        dot.setBackgroundResource(on ? selected : unselected);
        Animator a = AnimatorInflater.loadAnimator(getContext(), on ? animator : reverseAnimator);
        if (!on) {
            // Leaving plays the animator backwards.
            a.setInterpolator(t -> Math.abs(1 - t));
        }
        a.setTarget(dot);
        a.start();
        if (now) {
            a.end();
        }
    }
}

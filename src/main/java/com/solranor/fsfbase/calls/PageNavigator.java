/*
 * Tracks a pager position and maps it to a page kind: 0 for the first page, 2 for the last and 1
 * for any page between. getPageType records the position the pager reports, and moveToPage steps
 * from it, animating the ViewPager. Stepping right past the last page finishes the activity
 * instead.
 */
package com.solranor.fsfbase.calls;

import android.app.Activity;
import android.support.v4.view.ViewPager;

public class PageNavigator {

    public Activity activity;
    private int finishMode;
    private int pageCount;
    private int currentPage;
    private ViewPager pager;

    public PageNavigator(Activity parentActivity, int finishType, int pageCount, ViewPager pageViewer) {
        this.activity = parentActivity;
        this.finishMode = finishType;
        this.pageCount = pageCount;
        pager = pageViewer;
    }

    /**
     * With a single page, position 0 returns 0, since the first-page test runs first.
     */
    public int getPageType(int viewPagerPosition) {
        currentPage = viewPagerPosition;
        if (currentPage == 0)
            return 0;
        if (currentPage == pageCount - 1)
            return 2;
        else
            return 1;
    }

    /**
     * Example with pageCount 3: from page 1, right moves to 2 and returns 2. Right again reaches
     * 3, equal to pageCount, so the activity finishes and 2 is returned. Left at page 0 stays at
     * 0.
     */
    public int moveToPage(boolean movingLeft) {
        if (movingLeft) {
            if (currentPage > 0) {
                currentPage--;
            }
        }
        else {
            if (currentPage < pageCount) {
                currentPage++;
            }
        }
        if (currentPage == 0) {
            pager.setCurrentItem(currentPage, true);
            return(0);
        }
        else {
            if (currentPage == pageCount - 1) {
                pager.setCurrentItem(currentPage, true);
                return(2);
            }
            else {
                if (currentPage == pageCount) {
                    finishWithResult();
                    return(2);
                }
                else {
                    pager.setCurrentItem(currentPage, true);
                    return(1);
                }
            }
        }
    }

    /**
     * finishMode values other than 1, 2 and 3 set RESULT_OK but leave the activity open.
     */
    public void finishWithResult() {
        activity.setResult(Activity.RESULT_OK);
        switch (finishMode) {
            case 1:
                activity.finish();
                break;
            case 2:
            case 3:
                activity.finish();
                break;
        }
    }
}

// Stand-in for the Android support library's FragmentPagerAdapter (support-v4), written from this app's calls.
package android.support.v4.app;

import android.view.ViewGroup;

/** Gives a ViewPager its pages as fragments, added through the activity's fragment manager. */
public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The number of pages. */
    public abstract int getCount();

    /** The fragment of a page. */
    public abstract Fragment getItem(int position);

    /** Adds the page's fragment, whose view goes into the pager. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        manager.page(container, f);
        return f;
    }
}

// Stand-in for the Android support library's FragmentPagerAdapter under its shrunk name o (support-v4), written from this app's calls.
package android.support.v4.app;

import android.view.ViewGroup;

/** Gives a ViewPager its pages as fragments, added through the activity's fragment manager. */
public abstract class o {
    private final l manager;

    public o(l manager) {
        this.manager = manager;
    }

    /** The number of pages (getCount). */
    public abstract int b();

    /** The fragment of a page (getItem). */
    public abstract Fragment a(int position);

    /** Adds the page's fragment, whose view goes into the pager. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = a(position);
        manager.page(container, f);
        return f;
    }
}

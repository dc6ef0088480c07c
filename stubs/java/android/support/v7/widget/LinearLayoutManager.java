// Stand-in for the Android support library's LinearLayoutManager (recyclerview-v7), written from this app's calls.
package android.support.v7.widget;

import android.content.Context;

/** Lays a RecyclerView's items out in a vertical (default) or horizontal list and reports what is visible. */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    int orientation = 1;
    RecyclerView view;

    public LinearLayoutManager(Context context) {
    }

    /** Sets the orientation (setOrientation). */
    public void b(int orientation) {
        this.orientation = orientation;
        if (view != null) view.setLayoutManager(this);
    }

    /** Count of item views at least partly in view (getChildCount). */
    public int v() {
        return view == null ? 0 : view.visible()[1];
    }

    /** Count of the adapter's items (getItemCount). */
    public int F() {
        return view == null || view.adapter == null ? 0 : view.adapter.a();
    }

    /** Position of the first item in view, -1 if none (findFirstVisibleItemPosition). */
    public int m() {
        return view == null ? -1 : view.visible()[0];
    }
}

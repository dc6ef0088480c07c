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

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (view != null) view.setLayoutManager(this);
    }

    /** Count of item views at least partly in view. */
    public int getChildCount() {
        return view == null ? 0 : view.visible()[1];
    }

    /** Count of the adapter's items. */
    public int getItemCount() {
        return view == null || view.adapter == null ? 0 : view.adapter.getItemCount();
    }

    /** Position of the first item in view, -1 if none. */
    public int findFirstVisibleItemPosition() {
        return view == null ? -1 : view.visible()[0];
    }
}

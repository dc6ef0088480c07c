// Stand-in for the Android support library's RecyclerView (recyclerview-v7), written from this app's calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one view per adapter item, stacked in a scrolling list in the layout manager's orientation.
 * Holders are created as items are added and rebound, in place, whenever the adapter notifies.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends FrameLayout {
    Adapter adapter;
    private LinearLayoutManager layout;
    private FrameLayout scroller;
    private LinearLayout items;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener touchTarget;
    private int scrollState;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        reset();
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        this.layout = layout;
        layout.view = this;
        reset();
    }

    /** Item views size themselves; nothing to do. */
    public void setHasFixedSize(boolean fixed) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    private void reset() {
        removeAllViews();
        scroller = null;
        holders.clear();
        populate();
    }

    /** Adds or removes holders to match the item count and binds each to its position. */
    void populate() {
        if (adapter == null) return;
        if (scroller == null) {
            boolean across = horizontal();
            scroller = across ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            items = new LinearLayout(getContext());
            items.setOrientation(across ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroller.addView(items, across ? new LayoutParams(-2, -1) : new LayoutParams(-1, -2));
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, x - oldX, y - oldY);
            });
            addView(scroller, new LayoutParams(-1, -1));
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            items.removeViewAt(holders.size());
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                items.addView(holder.view);
            }
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    private boolean horizontal() {
        return layout != null && layout.orientation == LinearLayoutManager.HORIZONTAL;
    }

    /** The first item position in view (-1 if none) and the count of items in view. */
    int[] visible() {
        int first = -1, count = 0;
        if (scroller != null) {
            boolean across = horizontal();
            int start = across ? scroller.getScrollX() : scroller.getScrollY();
            int end = start + (across ? scroller.getWidth() : scroller.getHeight());
            for (int i = 0; i < items.getChildCount(); i++) {
                View c = items.getChildAt(i);
                if ((across ? c.getRight() : c.getBottom()) > start && (across ? c.getLeft() : c.getTop()) < end) {
                    if (first < 0) first = i;
                    count++;
                }
            }
        }
        return new int[]{first, count};
    }

    /** Whether the list can scroll further that way, for a parent that pulls to refresh. */
    @Override
    public boolean canScrollVertically(int direction) {
        return scroller != null && scroller.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        int state = action == MotionEvent.ACTION_MOVE ? 1
                : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : scrollState;
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, state);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) touchTarget = null;
        for (OnItemTouchListener l : touchListeners) {
            if (l.onInterceptTouchEvent(this, e)) {
                touchTarget = l;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchTarget == null) return super.onTouchEvent(e);
        touchTarget.onTouchEvent(this, e);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : touchListeners) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    /** Gives the list its items: a holder per item, bound to its position. */
    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebinds every item and adds or drops item views. */
        public final void notifyDataSetChanged() {
            if (view != null) view.populate();
        }
    }

    public static abstract class ViewHolder {
        private final View view;
        private int position = -1;

        public ViewHolder(View itemView) {
            view = itemView;
        }

        /** The position it was last bound to. */
        public int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class OnScrollListener {
        /** newState: 1 while a finger drags the list, 0 when it lets go. */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}

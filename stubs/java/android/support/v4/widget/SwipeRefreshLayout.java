// Stand-in for the Android support library's SwipeRefreshLayout (support-v4), written from this app's calls.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child. A downward pull of 64 dp that starts while the child is at its top,
 * with the layout enabled and not already refreshing, shows the spinner and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing, pulling;
    private float startY;
    private ProgressBar spinner;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        spinner = new ProgressBar(getContext());
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        addView(spinner, new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (spinner != null) spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = getChildAt(0);
            startY = e.getY();
            pulling = isEnabled() && !refreshing && (child == null || !child.canScrollVertically(-1));
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            if (e.getY() - startY > 64 * getResources().getDisplayMetrics().density && isEnabled() && listener != null) {
                setRefreshing(true);
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

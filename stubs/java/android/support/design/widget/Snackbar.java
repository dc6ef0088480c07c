// Stand-in for the Android support library's Snackbar (design), written from this app's calls.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dark bar with a message (id snackbar_text) and an optional action button, shown over the bottom
 * of the anchor view's window (its content frame). One shows at a time; it goes away after its
 * time, unless indefinite, and when its action is tapped.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;
    private static Snackbar shown;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button action;
    private int duration;

    private Snackbar(View anchor, CharSequence text, int duration) {
        ViewGroup frame = null;
        for (Object v = anchor instanceof ViewGroup ? anchor : anchor.getParent(); v instanceof ViewGroup; v = frame.getParent()) {
            frame = (ViewGroup) v;
            if (frame.getId() == android.R.id.content) break;
        }
        parent = frame;
        this.duration = duration;
        float dp = anchor.getResources().getDisplayMetrics().density;
        view = new LinearLayout(anchor.getContext());
        view.setBackgroundColor(0xFF323232);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding((int) (24 * dp), (int) (14 * dp), (int) (8 * dp), (int) (14 * dp));
        TextView message = new TextView(anchor.getContext());
        message.setId(android.support.design.R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setMaxLines(2);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(anchor.getContext());
        action.setBackgroundColor(Color.TRANSPARENT);
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** The button calls the listener and closes the bar. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public View getView() {
        return view;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    /** In milliseconds, or a LENGTH constant. */
    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        if (shown != null) shown.dismiss();
        shown = this;
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, duration > 0 ? duration : 2750);
    }

    private void dismiss() {
        if (shown == this) shown = null;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}

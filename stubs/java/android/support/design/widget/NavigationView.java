// Stand-in for the Android support library's NavigationView (design), written from this app's calls.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scrolling column with a row per visible item of the menu named by the layout's app:menu. Rows are
 * rebuilt whenever the view is shown, so items hidden, shown or checked meanwhile appear as they are.
 * A tap on a row calls the listener, and checks the item if the listener returns true.
 */
public class NavigationView extends ScrollView {
    private final Menu menu;
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray t = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.NavigationView);
        int menuRes = t.getResourceId(android.support.design.R.styleable.NavigationView_menu, 0);
        t.recycle();
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        if (getBackground() == null) setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(-1, -2));
        showItems();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && rows != null) showItems();
    }

    private void showItems() {
        rows.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(0xDE000000);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * dp));
            row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            row.setCompoundDrawablePadding((int) (32 * dp));
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            if (item.isChecked()) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
                row.setBackgroundColor(0x1F000000);
            }
            row.setOnClickListener(v -> {
                if (listener != null && listener.onNavigationItemSelected(item)) item.setChecked(true);
                showItems();
            });
            rows.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    /** Told of a tap on an item; returns true to check it. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}

// Stand-in for the Android support library's ActionBarDrawerToggle (appcompat-v7), written from this app's calls.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Ties the toolbar's navigation button to the start drawer: the button (three bars) opens the drawer,
 * or closes it when open; its description reads the open or the close string.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openText, closeText;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openText, int closeText) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openText = openText;
        this.closeText = closeText;
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
            else drawer.openDrawer(Gravity.START);
        });
    }

    /** Shows the button as the drawer's state is. */
    public void syncState() {
        // The icon is always three fixed bars; the library's toggle draws a DrawerArrowDrawable
        // that turns into an arrow as the drawer opens.
        toolbar.setNavigationIcon(new Bars(toolbar.getResources().getDisplayMetrics().density));
        toolbar.setNavigationContentDescription(drawer.isDrawerOpen(Gravity.START) ? closeText : openText);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Only the description changes here, unlike the library, which also sets its icon to the
        // arrow state when the drawer opens.
        toolbar.setNavigationContentDescription(closeText);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbar.setNavigationContentDescription(openText);
    }

    /** Three white bars, 24 dp square. */
    private static class Bars extends Drawable {
        private final Paint paint = new Paint();
        private final int size;

        Bars(float density) {
            size = (int) (24 * density);
            paint.setColor(0xFFFFFFFF);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float bar = r.height() / 12f;
            for (int i = 0; i < 3; i++) {
                float top = r.top + (2.75f + 2.5f * i) * bar;
                canvas.drawRect(r.left + 3 * bar, top, r.right - 3 * bar, top + 1.5f * bar, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

// Stand-in for the Android support library's FloatingActionButton (design), written from this app's calls.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A round, raised image button in the theme's accent colour. */
public class FloatingActionButton extends ImageButton {
    private final GradientDrawable circle = new GradientDrawable();

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(t.getColor(0, 0xFF808080));
        t.recycle();
        setBackground(circle);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }

    /** The colour of the ripple a press draws over the circle. */
    public void setRippleColor(int color) {
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), circle, null));
    }
}

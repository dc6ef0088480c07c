// Stand-in for the Android support library's Toolbar (appcompat-v7), written from this app's calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The platform's toolbar under the support name that layouts and casts use. */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

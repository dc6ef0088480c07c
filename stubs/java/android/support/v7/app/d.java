// Stand-in for the Android support library's AlertDialog under its shrunk name d (appcompat-v7), written from this app's calls.
package android.support.v7.app;

import android.content.Context;

/** The shrunk name of AlertDialog; its builder a is AlertDialog.Builder. */
public class d extends AlertDialog {
    d(Context context) {
        super(context);
    }

    public static class a extends AlertDialog.Builder {
        private final Context context;

        public a(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public d b() {
            return fill(new d(context));
        }
    }
}

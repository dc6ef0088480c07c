// Stand-in for the Android support library's ActionBar (appcompat-v7), written from this app's calls.
package android.support.v7.app;

/** The activity's platform action bar under the support names: title and up button. */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean up) {
        bar.setDisplayHomeAsUpEnabled(up);
    }
}

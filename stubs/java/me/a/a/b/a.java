// Stand-in for the ZXing barcode scanner view, written from this app's calls.
package me.a.a.b;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.i;

/**
 * The scanner view. The camera is a device: this plain view records whether it is running, and a
 * test hands it the decoded text with {@link #decoded(String)}.
 */
public class a extends FrameLayout {

    /** The receiver of a scan's result. */
    public interface a_2 {
        void a(i result);
    }

    private a_2 handler;
    private boolean running;

    public a(Context context) {
        super(context);
    }

    public void setResultHandler(a_2 handler) {
        this.handler = handler;
    }

    /** Starts the camera. */
    public void a() {
        running = true;
    }

    /** Stops the camera. */
    public void b() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** A barcode read while the camera runs goes to the handler. */
    public void decoded(String text) {
        if (running && handler != null) {
            handler.a(new i(text));
        }
    }
}

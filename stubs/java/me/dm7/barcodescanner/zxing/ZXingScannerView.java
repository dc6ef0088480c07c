// Stand-in for the ZXing barcode scanner view, written from this app's calls.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * The scanner view. The camera is a device: this plain view records whether it is running, and a
 * test hands it the decoded text with {@link #decoded(String)}.
 */
public class ZXingScannerView extends FrameLayout {

    /** The receiver of a scan's result. */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler handler;
    private boolean running;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public void startCamera() {
        running = true;
    }

    public void stopCamera() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** A QR code read while the camera runs goes to the handler. */
    public void decoded(String text) {
        if (running && handler != null) {
            handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }
}

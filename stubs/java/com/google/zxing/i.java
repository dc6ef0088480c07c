// Stand-in for ZXing's Result, written from this app's calls.
package com.google.zxing;

/** A decoded barcode. */
public class i {

    private final String text;

    public i(String text) {
        this.text = text;
    }

    /** The decoded text. */
    public String a() {
        return text;
    }
}

// Stand-in for FloatingSearchView, written from this app's calls.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A one-line search field that reports each change of its text. */
public class FloatingSearchView extends EditText {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    private OnQueryChangeListener listener;
    private String query = "";

    /**
     * This stub is itself a single-line EditText; the library's view is a FrameLayout holding its
     * own search bar.
     */
    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        String old = query;
        query = text.toString();
        if (listener != null && !query.equals(old)) {
            listener.onSearchTextChanged(old, query);
        }
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        this.listener = listener;
    }

    public void setSearchText(CharSequence text) {
        setText(text);
    }
}

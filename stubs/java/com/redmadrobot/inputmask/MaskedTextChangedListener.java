// Stand-in for input-mask-android's MaskedTextChangedListener, written from this app's calls.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * In a mask, the characters in brackets take input: 0 a digit, 9 an optional digit, A a letter;
 * the others are written as they are. The text is rewritten in the mask's form as it is typed.
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private final String format;
    private final boolean autocomplete;
    private final EditText field;
    private final ValueListener valueListener;
    private boolean inserting;
    private boolean editing;

    /** The TextWatcher is not used (the app passes null). */
    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field, TextWatcher listener, ValueListener valueListener) {
        this.format = format;
        this.autocomplete = autocomplete;
        this.field = field;
        this.valueListener = valueListener;
    }

    /** The mask with its slots shown as 0 and A. */
    public String placeholder() {
        return format.replaceAll("[\\[\\]]", "").replace('9', '0');
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inserting = count > before;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (!editing) {
            apply(text, autocomplete && inserting);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && autocomplete) {
            apply(field.getText(), true);
        }
    }

    /** Rewrites the text in the mask's form and reports whether every required slot is filled. */
    private void apply(Editable text, boolean complete) {
        StringBuilder out = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean filled = true;
        boolean slot = false;
        boolean done = false;
        int i = 0;
        for (char m : format.toCharArray()) {
            if (m == '[' || m == ']') {
                slot = m == '[';
            } else if (!slot) {
                done |= i >= text.length() && !complete;
                if (!done) {
                    out.append(m);
                    if (i < text.length() && text.charAt(i) == m) {
                        i++;
                    }
                }
            } else {
                while (i < text.length() && !fits(m, text.charAt(i))) {
                    i++;
                }
                if (i < text.length()) {
                    out.append(text.charAt(i));
                    value.append(text.charAt(i++));
                } else if (m != '9') {
                    filled = false;
                    done = true;
                }
            }
        }
        if (!out.toString().equals(text.toString())) {
            editing = true;
            text.replace(0, text.length(), out);
            editing = false;
            field.setSelection(text.length());
        }
        valueListener.onTextChanged(filled, value.toString());
    }

    private static boolean fits(char slot, char c) {
        return slot == 'A' ? Character.isLetter(c) : Character.isDigit(c);
    }
}

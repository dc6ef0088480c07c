/*
 * Reports the soft keyboard opening and closing to a listener by watching global layout passes on
 * the activity's root view. Each registration keeps its own last state, starting from closed, so
 * the listener hears only changes.
 */
package com.solranor.fsfbase.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Avisa quando o teclado virtual abre ou fecha: o teclado e considerado aberto quando cobre mais
 * de 15% da altura da janela.
 */
public class KeyboardObserver {

    public interface KeyboardListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public static void setEventListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.findViewById(android.R.id.content).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasVisible = false;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                // The gap below the visible frame is taken as the keyboard. With a 2000 px root, a
                // bottom of 1200 leaves 800, which is over 300, so the keyboard counts as open; a
                // bottom of 1900 leaves 100, so it counts as closed.
                boolean isVisible = height - visible.bottom > height * 0.15;
                if (isVisible != wasVisible) {
                    wasVisible = isVisible;
                    listener.onVisibilityChanged(isVisible);
                }
            }
        });
    }

    public static void observe(Activity activity, KeyboardListener listener) {
        setEventListener(activity, listener);
    }
}

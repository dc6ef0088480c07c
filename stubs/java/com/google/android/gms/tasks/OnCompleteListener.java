// Stand-in for Google Play services Tasks, written from this app's calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

package com.google.android.gms.tasks;

/**
 * Plain stand-in for Play services' OnCompleteListener: hears a Task's end.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

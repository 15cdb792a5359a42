package com.google.android.gms.tasks;

/**
 * Plain stand-in for Play services' Task, as the FirebaseMessaging stand-in hands it out: a task
 * that has already ended, with a result or an exception. A listener added hears it at once.
 */
public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}

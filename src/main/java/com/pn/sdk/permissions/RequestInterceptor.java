package com.pn.sdk.permissions;

import androidx.annotation.NonNull;

/**
 * A step of a permission request that the caller takes over (e.g. to show a dialog first). It
 * must end by calling either {@link Executor#execute()} to go on or {@link Executor#cancel()}
 * to end the whole request.
 */
public interface RequestInterceptor<T> {
    void intercept(@NonNull T data, @NonNull Executor executor);

    interface Executor {
        /** Goes on with the step (asks the system, asks again, or opens the settings screen). */
        void execute();

        /** Ends the request; the listener learns which permissions are still refused. */
        void cancel();
    }
}

package com.pn.sdk.permissions;

import androidx.annotation.NonNull;

/** Skeleton: signatures only, bodies to follow. */
public interface RequestInterceptor<T> {
    void intercept(@NonNull T data, @NonNull Executor executor);

    interface Executor {
        void execute();
        void cancel();
    }
}

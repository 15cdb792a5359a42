package com.pn.sdk.permissions;

import android.app.Activity;

/** Skeleton: signatures only, bodies to follow. */
public class PnPermission {
    public static PnPermission with(Activity activity) { return new PnPermission(); }
    public Builder runtime(int requestCode) { return new Builder(); }
    public String name(String permission) { return permission; }

    public static class Builder {
        public Builder permissions(String... permissions) { return this; }
        public Builder onBeforeRequest(RequestInterceptor<String> interceptor) { return this; }
        public Builder onBeenDenied(RequestInterceptor<String> interceptor) { return this; }
        public Builder onGoSetting(RequestInterceptor<String> interceptor) { return this; }
        public RuntimePermissionsRequester request(IRequestPermissionsListener listener) { return new RuntimePermissionsRequester(); }
    }
}

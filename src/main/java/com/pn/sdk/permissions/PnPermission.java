package com.pn.sdk.permissions;

import android.app.Activity;

import java.util.Locale;

/**
 * Entry to the SDK's runtime permission requests:
 * {@code PnPermission.with(activity).runtime(requestCode).permissions(...).onBeforeRequest(...)
 * .onBeenDenied(...).onGoSetting(...).request(listener)}.
 */
public class PnPermission {
    private final Activity mActivity;

    private PnPermission(Activity activity) {
        mActivity = activity;
    }

    public static PnPermission with(Activity activity) {
        return new PnPermission(activity);
    }

    /**
     * @param requestCode used for the system request and for the settings screen's result, which
     *                    comes back through {@link RuntimePermissionsRequester#onActivityResult(int)}
     */
    public Builder runtime(int requestCode) {
        return new Builder(mActivity, requestCode);
    }

    /**
     * A readable name for a permission, from its constant: "android.permission.READ_EXTERNAL_STORAGE"
     * gives "read external storage".
     */
    public String name(String permission) {
        String constant = permission.substring(permission.lastIndexOf('.') + 1);
        return constant.replace('_', ' ').toLowerCase(Locale.ROOT);
    }

    public static class Builder {
        private final Activity mActivity;
        private final int mRequestCode;
        private String[] mPermissions = new String[0];
        private RequestInterceptor<String> mBeforeRequest;
        private RequestInterceptor<String> mBeenDenied;
        private RequestInterceptor<String> mGoSetting;

        Builder(Activity activity, int requestCode) {
            mActivity = activity;
            mRequestCode = requestCode;
        }

        public Builder permissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /** Runs before the system is asked for each permission not yet granted. */
        public Builder onBeforeRequest(RequestInterceptor<String> interceptor) {
            mBeforeRequest = interceptor;
            return this;
        }

        /** Runs when a permission was refused but may be asked again; execute() asks again. */
        public Builder onBeenDenied(RequestInterceptor<String> interceptor) {
            mBeenDenied = interceptor;
            return this;
        }

        /** Runs when a permission was refused for good; execute() opens this app's settings screen. */
        public Builder onGoSetting(RequestInterceptor<String> interceptor) {
            mGoSetting = interceptor;
            return this;
        }

        /** Starts the request; the listener is told the outcome once. */
        public RuntimePermissionsRequester request(IRequestPermissionsListener listener) {
            RuntimePermissionsRequester requester = new RuntimePermissionsRequester(mActivity, mRequestCode,
                    mPermissions, mBeforeRequest, mBeenDenied, mGoSetting, listener);
            requester.start();
            return requester;
        }
    }
}

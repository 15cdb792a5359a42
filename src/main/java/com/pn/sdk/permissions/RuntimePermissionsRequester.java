package com.pn.sdk.permissions;

/** Skeleton: signatures only, bodies to follow. */
public class RuntimePermissionsRequester {
    public void onActivityResult(int requestCode) { }
}

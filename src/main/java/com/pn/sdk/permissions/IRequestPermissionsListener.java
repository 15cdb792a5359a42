package com.pn.sdk.permissions;

import java.util.List;

/** Skeleton: signatures only, bodies to follow. */
public interface IRequestPermissionsListener {
    void onResult(boolean allGranted, List<String> refused);
}

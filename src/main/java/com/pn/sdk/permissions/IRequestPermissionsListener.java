package com.pn.sdk.permissions;

import java.util.List;

/**
 * Told once, when a runtime permission request ends: all granted, or which are still refused
 * (the user cancelled, or refused for good and did not allow them in the settings).
 */
public interface IRequestPermissionsListener {
    /**
     * @param allGranted true when every requested permission is granted
     * @param refused    the requested permissions still not granted (empty when allGranted)
     */
    void onResult(boolean allGranted, List<String> refused);
}

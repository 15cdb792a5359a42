package com.zenvorio.gamety;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the device's maker apart, for the places where a maker's system behaves its own way (on
 * XiaoMi a refused permission is kept in app ops, see NativePlatform.isRejectPermanently).
 */
public class DeviceUtils {
    public enum AndroidPhoneType { XiaoMi, Other }

    public static AndroidPhoneType GetAndroidPhoneType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("xiaomi")) {
            return AndroidPhoneType.XiaoMi;
        }
        return AndroidPhoneType.Other;
    }
}

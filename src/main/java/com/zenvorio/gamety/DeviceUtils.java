package com.zenvorio.gamety;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the device's maker apart, for the places where a maker's system behaves its own way (on
 * XiaoMi a refused permission is kept in app ops, see NativePlatform.isRejectPermanently).
 */
public class DeviceUtils {
    public enum AndroidPhoneType { XiaoMi, HuaWei, Oppo, Vivo, Meizu, Other }

    public static AndroidPhoneType GetAndroidPhoneType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("xiaomi")) {
            return AndroidPhoneType.XiaoMi;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return AndroidPhoneType.HuaWei;
        } else if (maker.contains("oppo")) {
            return AndroidPhoneType.Oppo;
        } else if (maker.contains("vivo")) {
            return AndroidPhoneType.Vivo;
        } else if (maker.contains("meizu")) {
            return AndroidPhoneType.Meizu;
        }
        return AndroidPhoneType.Other;
    }
}

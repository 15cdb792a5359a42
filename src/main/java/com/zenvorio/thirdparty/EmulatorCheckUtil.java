package com.zenvorio.thirdparty;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Tells an emulator from a phone by the usual signs: what the emulator images write into Build,
 * the system properties they set (read through CommandUtil), and the operator name "Android" that
 * their fake radio reports.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {}

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * context may be null; the operator name is then not looked at.
     */
    public boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("vbox")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox")) {
            return true;
        }

        CommandUtil command = CommandUtil.getSingleInstance();
        // Set to 1 by the emulator's kernel command line (ro.boot.qemu on newer images)
        if ("1".equals(command.getProperty("ro.kernel.qemu")) || "1".equals(command.getProperty("ro.boot.qemu"))) {
            return true;
        }
        String flavor = command.getProperty("ro.build.flavor");
        if (flavor != null && (flavor.contains("vbox") || flavor.contains("sdk_gphone"))) {
            return true;
        }

        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName())) {
                return true;
            }
        }
        return false;
    }
}

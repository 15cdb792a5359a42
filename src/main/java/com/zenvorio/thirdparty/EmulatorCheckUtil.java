package com.zenvorio.thirdparty;

import android.content.Context;

/** Skeleton: signatures only, bodies to follow. */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();
    public static EmulatorCheckUtil getSingleInstance() { return INSTANCE; }
    public boolean isEmulator(Context context) { return false; }
}

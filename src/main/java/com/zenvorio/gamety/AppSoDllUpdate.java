package com.zenvorio.gamety;

import android.app.Activity;
import android.os.Handler;

/** Skeleton: signatures only, bodies to follow. */
public class AppSoDllUpdate {
    private static final AppSoDllUpdate INSTANCE = new AppSoDllUpdate();
    public static AppSoDllUpdate getInstance() { return INSTANCE; }
    public boolean run(Activity activity, Handler handler) { return true; }
}

package com.zenvorio.gamety;

import android.app.Activity;

/** Skeleton: signatures only, bodies to follow. */
public class PermissionsRequestActivity extends Activity {
}

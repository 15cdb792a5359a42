package com.pn.sdk.wrappWebview;

import android.app.Activity;

import com.pn.sdk.fragment.BaseFragment;

/** Skeleton: signatures only, bodies to follow. */
public class JsApi {
    public JsApi(Activity activity, BaseFragment fragment) { }
}

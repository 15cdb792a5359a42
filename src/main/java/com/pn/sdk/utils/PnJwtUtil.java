package com.pn.sdk.utils;

import com.pn.sdk.bean.PnAccountInfo;

/** Skeleton: signatures only, bodies to follow. */
public class PnJwtUtil {
    public static PnAccountInfo parseJwt() { return null; }
}

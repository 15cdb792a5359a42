package com.zenvorio.gametypushfcm;

import com.zenvorio.gamety.PushBase;

/** Skeleton: signatures only, bodies to follow. */
public class PushFCM extends PushBase {
}

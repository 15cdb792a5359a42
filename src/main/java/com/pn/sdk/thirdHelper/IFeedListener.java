package com.pn.sdk.thirdHelper;

/** Skeleton: signatures only, bodies to follow. */
public interface IFeedListener {
    void onError(String error);
}

package com.pn.sdk.thirdHelper;

/**
 * The outcome of a share: an empty error means the content was shared; anything else is the
 * reason it was not.
 */
public interface IFeedListener {
    void onError(String error);
}

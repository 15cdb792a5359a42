package com.pn.sdk.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Skeleton: signatures only, bodies to follow. */
public interface ISkuDetailsResponseListener {
    void onSkuDetailsResponse(List<SkuDetails> list);
}

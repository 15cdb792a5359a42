package com.pn.sdk.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The answer to PnSDK.queryWithProducts, on the main thread.
 */
public interface ISkuDetailsResponseListener {
    /**
     * @param list the products' details, or null when the query failed
     */
    void onSkuDetailsResponse(List<SkuDetails> list);
}

package com.pn.sdk.billing;

import android.app.Activity;

import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/** Skeleton: signatures only, bodies to follow. */
public class BillingManager {
    public BillingManager(Activity activity, PurchasesUpdatedListener listener) { }
    public void queryWithProducts(List<String> skuList, ISkuDetailsResponseListener listener) { }
}

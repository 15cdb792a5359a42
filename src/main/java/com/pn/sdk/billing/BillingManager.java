package com.pn.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pn.sdk.utils.PnLog;

import java.util.Collections;
import java.util.List;

/**
 * One store connection for one job: a product query or a purchase. The connection is ended once
 * the job has its answer.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "PnSDK BillingManager";

    private final Activity activity;
    /** Told how a purchase ended; null where no purchase is made (a product query). */
    private final PurchasesUpdatedListener purchasesListener;
    private final BillingClient billingClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.purchasesListener = listener;
        // The client insists on a purchases listener and on pending purchases being enabled.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /** Asks for the in-app products' details; the listener gets them, or null on any failure. */
    public void queryWithProducts(List<String> skuList, final ISkuDetailsResponseListener listener) {
        querySkuDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                PnLog.d(TAG, "queryWithProducts: " + result.getResponseCode() + " " + result.getDebugMessage());
                billingClient.endConnection();
                final List<SkuDetails> answer = result.getResponseCode() == BillingClient.BillingResponseCode.OK ? list : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSkuDetailsResponse(answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the store's purchase screen for productId. The listener given to the constructor
     * hears how it ends, here too when it can't start.
     */
    public void purchase(String productId) {
        querySkuDetails(Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list == null || list.isEmpty()) {
                        result = BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                .setDebugMessage("No such product: " + productId)
                                .build();
                    } else {
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                        // The client hands onPurchasesUpdated the store's answer, or its failure to start.
                        billingClient.launchBillingFlow(activity, params);
                        return;
                    }
                }
                onPurchasesUpdated(result, null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        PnLog.d(TAG, "onPurchasesUpdated: " + result.getResponseCode() + " " + result.getDebugMessage());
        billingClient.endConnection();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }

    /** Connects, then queries the in-app products; every failure reaches listener with no list. */
    private void querySkuDetails(List<String> skuList, final SkuDetailsResponseListener listener) {
        if (skuList == null || skuList.isEmpty()) {
            listener.onSkuDetailsResponse(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                    .setDebugMessage("No product ids")
                    .build(), null);
            return;
        }
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.querySkuDetailsAsync(params, listener);
                } else {
                    listener.onSkuDetailsResponse(result, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A query under way then ends in an error code of its own.
                PnLog.d(TAG, "billing service disconnected");
            }
        });
    }
}

/*
 * Runs the SDK's product query, payment and price formatting with no store behind them, checking
 * that each still gives a defined answer. Every query reaches its listener with null, on the main
 * thread. A payment ends in one ACTION_PAYMENT broadcast with empty order and transaction ids.
 * formatPrice builds its text from a SkuDetails JSON.
 */
package com.pn.sdk.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.pn.sdk.PnSDK;
import com.pn.sdk.application.PnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** No store here: the billing client itself answers BILLING_UNAVAILABLE, the unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own game activity.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the listener was told by each query: every one answers, and with null. */
    @Test
    public void failedQueriesAnswerNull() {
        // Records each answer in call order, keeping nulls, so three calls must leave three
        // entries.
        final List<List<SkuDetails>> answers = new ArrayList<>();
        ISkuDetailsResponseListener listener = new ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> list) {
                answers.add(list);
            }
        };
        // Two ids, an empty list and a null list: all three must still be answered.
        PnSDK.queryWithProducts(game, Arrays.asList("gem1", "gem2"), listener);
        PnSDK.queryWithProducts(game, Collections.<String>emptyList(), listener);
        PnSDK.queryWithProducts(game, null, listener);
        assertTrue(answers.isEmpty()); // answered on the main thread, once it runs
        shadowOf(Looper.getMainLooper()).idle();
        // Three nulls: none of the queries was dropped, and none gave a list.
        assertEquals(Arrays.asList(null, null, null), answers);
    }

    @Test
    public void unpaidPaymentIsBroadcast() {
        PnSDK.payWithProductID(game, "gem1", "1", "order-7", null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(PnApplication.mPnApplication).getBroadcastIntents();
        // Exactly one broadcast, so the failed payment is reported once.
        assertEquals(1, sent.size());
        Intent paid = sent.get(0);
        assertEquals(PnSDK.ACTION_PAYMENT, paid.getAction());
        assertEquals(game.getPackageName(), paid.getPackage());
        assertEquals("gem1", paid.getStringExtra("productid"));
        // The fourth argument comes back as the nonce, letting the game match the broadcast to its
        // order.
        assertEquals("order-7", paid.getStringExtra("nonce"));
        // Empty strings, not null, are sent when no order was made.
        assertEquals("", paid.getStringExtra("orderid"));
        assertEquals("", paid.getStringExtra("transactionid"));
    }

    @Test
    public void formatPrice() throws Exception {
        SkuDetails details = new SkuDetails("{\"productId\":\"gem1\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\",\"title\":\"Gem\"}");
        assertEquals("$1.99", PnSDK.formatPrice(details));
        // Only the micros change, while the "price" field still reads $1.99; 490000 / 1,000,000 =
        // 0.49 gives "$0.49", so the text is built from price_amount_micros and the currency code.
        assertEquals("$0.49", PnSDK.formatPrice(new SkuDetails(details.getOriginalJson().replace("1990000", "490000"))));
        assertEquals("", PnSDK.formatPrice(null));
    }
}

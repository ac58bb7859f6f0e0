/*
 * Runs CAPaymentActivity against a local AppServerReplacement, whose home URL replaces PHPServer's
 * base URL, and a Checkout test hook that fixes the payment result in advance.
 * ShadowPausedAsyncTask.overrideExecutor either runs background tasks inline or captures them, so
 * each test decides which server calls complete. The tests check the server's recorded
 * transactions, payments and coupons, the activity's result code and intent, and the toasts it
 * shows.
 */
package com.sylenex.helloenglish.live.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.razorpay.Checkout;
import com.sylenex.helloenglish.live.app.server.PHPServer;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class CAPaymentActivityTest {
    private AppServerReplacement server;

    @Before
    public void setUp() throws Exception {
        Preferences.currentPrefs = null;
        Context context = RuntimeEnvironment.getApplication();
        Preferences.put(context, "USER_EMAIL", "riya@mail.example");
        server = AppServerReplacement.start();
        PHPServer.Companion.setBaseUrl(server.homeUrl());
        // The hook is reset to null both before and after each test; a test that sets nothing gets
        // the unpaid case.
        Checkout.setTestPaymentResult(null);
    }

    @After
    public void tearDown() {
        server.stop();
        Checkout.setTestPaymentResult(null);
    }

    private CAPaymentActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CAPaymentActivity.class)
                .putExtra("amount", "500").putExtra("currencyISO", "INR").putExtra("country", "india")
                .putExtra("productName", "gold").putExtra("paymentPackage", "gold_30")
                .putExtra("validity", "30").putExtra("maxClasses", 12);
        // The launch extras ask for 500 INR for package gold_30.
        return Robolectric.buildActivity(CAPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void paidCheckoutReturnsItsPaymentId() {
        // Every AsyncTask runs on the calling thread, so the server calls finish during start().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Checkout.setTestPaymentResult("pay_81");
        CAPaymentActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();

        // The transaction id the activity saved is the key under which the server filed both the
        // transaction and the payment.
        String transactionId = Preferences.get(activity, "PAYMENT_UNIQUE_ID", "");
        assertTrue(server.transactions.containsKey(transactionId));
        assertEquals("pay_81", server.payments.get(transactionId).get("paymentId"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pay_81", shadowOf(activity).getResultIntent().getStringExtra("paymentId"));
    }

    @Test
    public void unpaidCheckoutFailsAndStoresNothing() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CAPaymentActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a payment result, one transaction is still created, but no payment is stored and
        // the activity finishes without RESULT_OK.
        assertEquals(1, server.transactions.size());
        assertTrue(server.payments.isEmpty());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Invalid Transaction", ShadowToast.getTextOfLatestToast());
    }

    /** Applies the code with only the coupon's server call run; the checkout's store is left queued. */
    private CAPaymentActivity applyCoupon(String code) {
        // Background tasks are only collected here; the last one queued is the coupon request and
        // it is run alone, while earlier ones stay pending.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CAPaymentActivity activity = start();
        activity.couponCodeField.setText(code);
        activity.applyButton.performClick();
        background.remove(background.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void validCouponLowersTheAmount() {
        // The coupon is keyed SAVE20 but typed as save20, so the lookup must ignore case; 20% off
        // 500 gives 400 and switches the package to gold_30_offer.
        server.coupons.put("SAVE20", new AppServerReplacement.Coupon(20, "gold_30_offer"));
        CAPaymentActivity activity = applyCoupon("save20");

        assertEquals(400f, Float.parseFloat(activity.amount), 0.001f);
        assertEquals("gold_30_offer", activity.packageName);
        assertEquals("Coupon save20 applied: 20% off", activity.couponAppliedText.getText().toString());
    }

    @Test
    public void unknownCouponShowsTheServersError() {
        // An unknown code leaves the amount as the launch string "500" and shows the server's
        // message as a toast.
        CAPaymentActivity activity = applyCoupon("NOPE");

        assertEquals("500", activity.amount);
        assertEquals("Coupon code NOPE is not valid.", ShadowToast.getTextOfLatestToast());
    }
}

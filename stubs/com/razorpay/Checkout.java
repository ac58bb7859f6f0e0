// Stand-in for Razorpay checkout (billing): no payment is taken. open() answers unpaid
// (PaymentResultListener.onPaymentError) unless a test has set a paid result with
// setTestPaymentResult; main code never sets it.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private static String testPaymentId;

    /** For tests only: a payment id makes the next checkouts paid with it; null (the default) unpaid. */
    public static void setTestPaymentResult(String paymentId) {
        testPaymentId = paymentId;
    }

    public static void preload(Context context) {
    }

    public void setFullScreenDisable(boolean disable) {
    }

    /** The activity, a PaymentResultListener, hears the result on the main looper. */
    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) return;
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paymentId = testPaymentId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId != null) {
                listener.onPaymentSuccess(paymentId);
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled");
            }
        });
    }
}

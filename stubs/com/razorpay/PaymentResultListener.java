// Stand-in for Razorpay checkout's PaymentResultListener: the result of a checkout.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}

/*
 * Reads the payment checkout key from the app manifest's meta-data and reports a finished payment
 * to the server. getPublicKey needs only a Context and never throws. storePaymentData packs its
 * sixteen strings into named server parameters and posts them as the storePaymentData action
 * through CAServerInterface. It then turns the JSON reply into 1 or 0.
 */
package com.sylenex.helloenglish.live.purchase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.server.CAServerInterface;
import com.sylenex.helloenglish.live.common.server.CAServerParameter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CAPurchases {

	/**
	 * The checkout's key, the manifest's meta-data com.razorpay.ApiKey; "" when it is not set.
	 */
	public static String getPublicKey(Context context) {
		try {
			// GET_META_DATA is what fills in metaData; without the flag the bundle comes back null
			// and the key would always be "".
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The bundle is null when the manifest declares no meta-data at all.
			if (metaData != null) {
				return metaData.getString("com.razorpay.ApiKey", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure is only logged and falls through to the empty string.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends the payment to the server's storePaymentData. 1 when the server stored it as paid,
	 * 0 when it refused it.
	 */
	public static int storePaymentData(Context context, String paymentId, String email, String status, String signId,
			String eventPrice, String validity, String friendMail, String currencyCode, String amount, String currency,
			String location, String transactionId, String couponCode, String couponCodeRecordId, String billingOffer,
			String priceWithoutTax) throws IOException, JSONException {
		// Some server names differ from the argument names: location goes as screenSource,
		// billingOffer as isBillingPeriodAmountDiffer and priceWithoutTax as amountWithoutTax.
		ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
		params.add(new CAServerParameter("paymentId", paymentId));
		params.add(new CAServerParameter("email", email));
		params.add(new CAServerParameter("status", status));
		params.add(new CAServerParameter("signId", signId));
		params.add(new CAServerParameter("eventPrice", eventPrice));
		params.add(new CAServerParameter("validity", validity));
		params.add(new CAServerParameter("friendMail", friendMail));
		params.add(new CAServerParameter("currencyCode", currencyCode));
		params.add(new CAServerParameter("amount", amount));
		params.add(new CAServerParameter("currency", currency));
		params.add(new CAServerParameter("screenSource", location));
		params.add(new CAServerParameter("transactionId", transactionId));
		params.add(new CAServerParameter("couponCode", couponCode));
		params.add(new CAServerParameter("couponCodeRecordId", couponCodeRecordId));
		params.add(new CAServerParameter("isBillingPeriodAmountDiffer", billingOffer));
		params.add(new CAServerParameter("amountWithoutTax", priceWithoutTax));

		// The method lets IOException from the call reach the caller. It does the same with
		// JSONException, which it gets when the reply is not a JSON object.
		JSONObject json = new JSONObject(CAServerInterface.callPHPActionSyncPost(context, "storePaymentData", params));
		// Only the presence of the success key counts, not its value: a reply of {"success":false}
		// still gives 1, and one with only an error key gives 0.
		return json.has("success") ? 1 : 0;
	}
}

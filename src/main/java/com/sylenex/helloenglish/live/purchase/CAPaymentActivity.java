/*
 * Runs one paid purchase from start to finish. On creation it reads the price and product details
 * from the launching intent and picks a payment channel and currency from the country and payment
 * type. It then asks the server to open a transaction, and the returned transaction id lets
 * startPayment open the Razorpay checkout. The SDK's success or error callback hands the outcome
 * to a background StoreTask, whose result closes the screen through reportPaymentSuccess or
 * reportPaymentFailure. A coupon applied through CouponTask rescales the shared amount field and
 * reopens checkout. All three tasks read and write this activity's fields, and paymentInProgress
 * blocks the back button while checkout is open.
 */
package com.sylenex.helloenglish.live.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAActivity;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.server.CAServerInterface;
import com.sylenex.helloenglish.live.common.server.CAServerParameter;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PaymentResultListener lets the Razorpay SDK call onPaymentSuccess or onPaymentError
 * on this activity after co.open.
 */
public class CAPaymentActivity extends CAActivity implements PaymentResultListener {
	public TransactionTask transactionTask;
	public TextView messageView;
	public StoreTask storeTask;
	/**
	 * Only onActivityResult checks this code.
	 */
	public static final int PAYMENT_REQUEST = 512;
	public EditText couponCodeField;
	public Button applyButton;
	public RelativeLayout couponLayout;
	public RelativeLayout couponAppliedLayout;
	public CouponTask couponTask;
	public TextView couponAppliedText;

	/**
	 * Set from the server's "discount" value when a coupon is accepted; it stays 0 otherwise.
	 */
	public int discountPercent = 0;
	public String productName;
	public String currency;
	public String paymentChannel;
	/**
	 * Price in major currency units, kept as a string. The store path replaces it with
	 * internationalAmount, an accepted coupon replaces it with the discounted value, and
	 * startPayment multiplies it by 100.
	 */
	public String amount;
	public String packageName;
	/**
	 * Stays "NA" unless the intent supplies a validity; it is sent in the checkout notes and in
	 * the stored payment data.
	 */
	public String validity = "NA";
	/**
	 * Set only by TransactionTask from the server's "success" value; checkout notes and StoreTask
	 * both read it.
	 */
	public String transactionId;
	public String description;
	public String location;
	public String eventPrice;
	public String paymentType;
	public String couponError;
	public String priceWithoutTax;
	public String currencyCode;
	public String country;
	public String appliedCouponCode;
	public String couponCodeRecordId;
	public String internationalAmount;
	public String baseAmount;
	public String paymentTitle;
	public String friendMail;
	public boolean isRenewal = false;
	public boolean facebookEventEnabled = true;
	/**
	 * True from just before checkout opens until onError, reportPaymentSuccess or
	 * reportPaymentFailure clears it.
	 */
	public boolean paymentInProgress;
	public String offering = "";
	public String billingOffer;
	public String publicKey;
	public int maxClasses;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		// While checkout or storing is running, back shows a toast instead of closing the screen.
		if (!paymentInProgress)
			super.onBackPressed();
		else
			Toast.makeText(getApplicationContext(), "Wait, Payment in progress", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		messageView = findViewById(R.id.message);

		couponLayout = findViewById(R.id.couponLayout);
		couponAppliedLayout = findViewById(R.id.couponAppliedLayout);
		couponCodeField = findViewById(R.id.couponCode);
		applyButton = findViewById(R.id.applyButton);
		couponAppliedText = findViewById(R.id.couponAppliedText);

		// Without a connection the screen closes before any extras are read, and the return stops
		// the rest of setup.
		if(!CAUtility.isConnectedToInternet(getApplicationContext())){
			String error = getString(R.string.network_error_1);
			CAUtility.showToast(error);
			finish();
			return;
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			priceWithoutTax = extras.getString("priceWithoutTax");
			paymentTitle = extras.getString("paymentTitle");
			paymentType = extras.getString("paymentType");
			maxClasses = extras.getInt("maxClasses");
			billingOffer = extras.getString("billingOffer","");
			appliedCouponCode = extras.getString("couponCode", "");
			couponCodeRecordId = extras.getString("couponCodeRecordId", "");
			currency = extras.getString("currencyISO", "");
			facebookEventEnabled = extras.getBoolean("isFacebookEventEnabled", true);
			friendMail = extras.getString("friendMail", "");
			description = extras.getString("description", getString(R.string.app_name));
			amount = extras.getString("amount");
			// When no international price is given, the local amount is used.
			internationalAmount = extras.getString("internationalAmount",amount);
			packageName = extras.getString("paymentPackage");
			location = extras.getString("location", "unknown");
			if (extras.containsKey("offering")) {
				offering = extras.getString("offering");
			}
			productName = extras.getString("productName");
			extras.getBoolean("isConsumed", true);
			country = extras.getString("country", "");
			// An empty country is derived from the device's default time zone.
			if (!CAUtility.isValidString(country)) {
				country = CAUtility.getCountry(TimeZone.getDefault());
			}
			eventPrice = extras.getString("eventPrice", "");
			// Without an explicit event price, "india" and "outSide" use the local amount and
			// every other country uses the international one. For example, country "US" with
			// amount "499" and internationalAmount "9.99" gives eventPrice "9.99".
			if (!CAUtility.isValidString(eventPrice)) {
				if ("india".equalsIgnoreCase(country) || "outSide".equalsIgnoreCase(country)) {
					eventPrice = amount;
				}else{
					eventPrice = internationalAmount;
				}
			}
			validity = extras.getString("validity", validity);
		}
		// Read before TransactionTask starts, because that task checks this key for "test".
		publicKey = CAPurchases.getPublicKey(this);


		// India always pays in INR; a razorPay payment type elsewhere uses the intent's currency.
		// For example, country "india" with an empty currencyISO gives currencyCode "INR" and then
		// currency "INR".
		if ("india".equalsIgnoreCase(country) || "razorPay".equalsIgnoreCase(paymentType)) {

			if("india".equalsIgnoreCase(country))
				currencyCode = "INR";
			else
				currencyCode = currency;

			if (!CAUtility.isValidString(currency)) {
				currency = currencyCode;
			}
			paymentChannel = "RazorPay";
			// Lets the SDK load its resources before checkout is opened.
			Checkout.preload(this);
		} else {

			// The store path cannot continue without a package name, so the screen closes.
			if (!CAUtility.isValidString(packageName)) {
				finish();
				return;
			} else if ("outSide".equalsIgnoreCase(country)) {
				currencyCode = "INR";
			} else {
				currencyCode = "$";
				// From here on, the server call, checkout and stored record all use the
				// international price.
				amount = internationalAmount;
			}

			if (!CAUtility.isValidString(currency)) {
				currency = currencyCode;
			}
			// startPayment acts only on "RazorPay", so this channel opens no checkout from there.
			paymentChannel = "GoogleWallet";
		}

		startTransactionTask();

		if (facebookEventEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			Map<String, String> eventBundle = new HashMap<String, String>();
			eventBundle.put("Location", location);
			eventBundle.put("price", currency + amount);
			eventBundle.put("calledFrom", productName);
		}

		setupListeners();
	}

	/**
	 * Cancelling the earlier task keeps its onPostExecute from running, so only the newest
	 * transaction can start payment.
	 */
	public final void startTransactionTask() {
		if (transactionTask != null) {
			transactionTask.cancel(true);
		}
		transactionTask = new TransactionTask();

		// The thread-pool executor lets this task run alongside coupon and store tasks instead of
		// waiting in the serial queue.
		transactionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void setupListeners() {

		couponCodeField.addTextChangedListener(couponTextWatcher);

		couponCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Done hides the keyboard and consumes the action; other actions return false and
				// get default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(couponCodeField.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		applyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (CAUtility.isConnectedToInternet(getApplicationContext())) {
					// The button stays disabled until CouponTask.onPostExecute enables it again.
					applyButton.setEnabled(false);
					couponCodeField.clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(couponCodeField.getWindowToken(), 0);
					if (couponTask != null) {
						couponTask.cancel(true);
					}
					couponTask = new CouponTask();
					// Older platforms lack executeOnExecutor, so they fall back to plain execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						couponTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								couponCodeField.getText().toString());
					} else {
						couponTask.execute(couponCodeField.getText().toString());
					}
				} else {
					String error = getString(R.string.network_error_1);
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public TextWatcher couponTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Result codes: 1 means the coupon was applied, 2 means the server rejected it, and 3 means no
	 * connection or a failed request. 0 means the task was cancelled or the activity was
	 * destroyed. Any result other than 1 or 2 shows the connection message.
	 */
	public class CouponTask extends AsyncTask<String, Void, Integer> {

		@Override
		public Integer doInBackground(String... args) {
			if (isCancelled() || CAUtility.isActivityDestroyed(CAPaymentActivity.this)) {
				return 0;
			}

			try {
				String couponCode = args[0];

				List<CAServerParameter> params = new ArrayList<CAServerParameter>();
				params.add(new CAServerParameter("premium_course", "true"));
				params.add(new CAServerParameter("couponCode", couponCode));
				params.add(new CAServerParameter("product", productName));
				params.add(new CAServerParameter("email",
						Preferences.get(getApplicationContext(), "USER_EMAIL", "User")));
				
				params.add(new CAServerParameter("User_Install_Time",
						CAUtility.getUserInstallGMTTime(getApplicationContext())));

				params.add(new CAServerParameter("isReinstallUser",
						Preferences.get(getApplicationContext(), "KEY_IS_OLD_USER", false) + ""));
				
				// Losing the connection here skips the call and falls through to return 3.
				if (CAUtility.isConnectedToInternet(CAPaymentActivity.this)) {
					String response = CAServerInterface.callPHPActionSync(CAPaymentActivity.this, "applyCouponCode",
							params);
					JSONObject json = new JSONObject(response);
					if (json.has("success")) {
						JSONObject object = json.optJSONObject("success");

						discountPercent = Integer.valueOf(object.optString("discount"));
						// This overwrites the shared package name, which StoreTask does not send
						// but later transaction calls do.
						packageName = object.optString("package");

						return 1;
					}
					if (json.has("error")) {
						couponError = json.getString("error");
					}
					// A missing "error" key leaves couponError null, so onPostExecute shows the
					// default invalid-coupon text.
					return 2;
				}
			} catch (IOException e) {
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 3;
		}

		@Override
		public void onPostExecute(Integer result) {
			applyButton.setEnabled(true);
			String toastMsg;
			if (result == 1) {
				// The pre-discount price is kept in baseAmount. For example, amount "500" with a
				// 20 percent discount gives 500 * 80 / 100 = 400.0, stored as "400.0".
				baseAmount = amount;
				amount = String.valueOf(
						Float.valueOf(baseAmount) * ((100 - discountPercent)) / 100.0F);
				couponAppliedText.setText(String.format(getString(R.string.coupon_applied_text),
						couponCodeField.getText().toString(), discountPercent + "%"));
				couponLayout.setVisibility(View.GONE);
				couponAppliedLayout.setVisibility(View.VISIBLE);
				// Checkout reopens with the discounted amount and the transaction id already held.
				startPayment();
				toastMsg = "Coupon code successfully applied.";
			} else if (result == 2) {
				toastMsg = couponError != null ? couponError : "Invalid coupon code.";
			} else {
				toastMsg = "Unable to connect to Example-App server.";
			}

			CAUtility.showToast(toastMsg);
		}
	}

	/**
	 * Registers the purchase with the server before checkout and yields true only when a
	 * transaction id comes back.
	 */
	public class TransactionTask extends AsyncTask<Void, Void, Boolean> {
		public String errorMessage;

		@Override
		public Boolean doInBackground(Void... params) {
			if (this.isCancelled())
				return false;

			try {
				// a public key containing "test" marks a test payment
				int isTestPayment = publicKey.contains("test") ? 1 : 0;

				List<CAServerParameter> serverParams = new ArrayList<CAServerParameter>();
				serverParams.add(new CAServerParameter("payments", "true"));
				// For a gift, "email" is the friend's address and "myEmail" is the buyer's.
				if (CAUtility.isValidString(friendMail)) {
					serverParams.add(new CAServerParameter("email", friendMail));
					serverParams.add(new CAServerParameter("myEmail",
							Preferences.get(getApplicationContext(), "USER_EMAIL", "User")));
				} else {
					serverParams.add(new CAServerParameter("email",
							Preferences.get(getApplicationContext(), "USER_EMAIL", "User")));
				}
				serverParams.add(new CAServerParameter("amount", amount));
				serverParams.add(new CAServerParameter("actualPrice", amount));
				serverParams.add(new CAServerParameter("product", productName));

				serverParams.add(new CAServerParameter("currency", currency));
				serverParams.add(new CAServerParameter("paymentChannel", paymentChannel));
				serverParams.add(new CAServerParameter("actualCurrency", currency));

				serverParams.add(new CAServerParameter("isTestPayment", String.valueOf(isTestPayment)));
				serverParams.add(new CAServerParameter("screenSource", location));
				
				serverParams.add(new CAServerParameter("packageName", packageName));
				
				// The coupon from the intent is sent only when its record id is present.
				if(CAUtility.isValidString(couponCodeRecordId)){
					serverParams.add(new CAServerParameter("couponCode", appliedCouponCode));
					serverParams.add(new CAServerParameter("couponCodeRecordId", couponCodeRecordId));
				}

				if (CAUtility.isValidString(billingOffer)) {
					serverParams.add(new CAServerParameter("isBillingPeriodAmountDiffer", billingOffer));
				}

				serverParams.add(new CAServerParameter("User_Install_Time",
						CAUtility.getUserInstallGMTTime(getApplicationContext())));

				serverParams.add(new CAServerParameter("isReinstallUser",
						Preferences.get(CAApplication.Companion.get(), "KEY_IS_OLD_USER", false) + ""));

				if(CAUtility.isValidString(priceWithoutTax)){
					serverParams.add(new CAServerParameter("amountWithoutTax", priceWithoutTax));
				}

				// This blocking server call is allowed here because doInBackground runs off the
				// main thread.
				String responseStr = CAServerInterface.callPHPActionSync(CAPaymentActivity.this, "initiateTransaction",
						serverParams);

				JSONObject json = new JSONObject(responseStr);
				if (json.has("success")) {
					transactionId = json.getString("success");
					// The transaction id is also saved under PAYMENT_UNIQUE_ID in preferences.
					Preferences.put(CAPaymentActivity.this, "PAYMENT_UNIQUE_ID", transactionId);
					return true;
				} else if (json.has("error")) {
					errorMessage = json.optString("error");
				}
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
			// Reached on an "error" reply, a reply with neither key, or any exception. Exceptions
			// leave errorMessage null, so the failure toast is the connection message.
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				// A destroyed activity gets no checkout; it is checked only on the success branch.
				if (CAUtility.isActivityDestroyed(CAPaymentActivity.this)) {
					return;
				}
				startPayment();
			} else {
				// Code -1 selects the connection message unless the server sent text.
				CAPaymentActivity.this.reportPaymentFailure(-1, errorMessage);
			}
		}
	}

	/**
	 * Builds the checkout options from the shared fields; it does nothing for any channel other
	 * than RazorPay.
	 */
	public void startPayment() {
		if ("RazorPay".equalsIgnoreCase(paymentChannel)) {
			final Activity activity = this;

			final Checkout co = new Checkout();

			try {
				JSONObject options = new JSONObject();
				options.put("name", CAUtility.isValidString(paymentTitle) ? paymentTitle : getString(R.string.app_name));
				options.put("description", description);
				options.put("image", "https://cdn.example/app/logo_square_300.png");
				options.put("currency", currencyCode);
				// The gateway takes subunits, so "400.0" becomes 40000.0.
				options.put("amount", Float.valueOf(amount)*100);//pass amount in currency subunits

				JSONObject preFill = new JSONObject();
				preFill.put("email", Preferences.get(this, "USER_EMAIL", "email id"));
                preFill.put("contact", Preferences.get(getApplicationContext(), "USER_PHONE_NUMBER", ""));

				options.put("prefill", preFill);
				JSONObject note = new JSONObject();
				note.put("user_email", Preferences.get(getApplicationContext(), "USER_EMAIL", "User"));
				note.put("validity", validity);
				// The notes carry the server transaction id and plan details along with the
				// payment.
				note.put("uniqueID_CA", transactionId);
				note.put("product", productName);
				note.put("goldMaxClasses", maxClasses);
				options.put("notes", note);
				
				// Set before open so the back button is blocked while checkout is showing.
				paymentInProgress = true;
				co.setFullScreenDisable(true);
				co.open(activity, options);
			} catch (Exception e) {

				Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores a failed record with the text "null" for the payment and signature ids.
	 */
	public void onError() {
		paymentInProgress = false;
		String paymentId = "null";
		String signId = "null";
		String status = "failed";
		String email = Preferences.get(getApplicationContext(), "USER_EMAIL", "User");


		if (storeTask != null) {
			storeTask.cancel(true);
		}
		storeTask = new StoreTask();

		storeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentId, signId, email, status);
	}
	@Override
	public void onPaymentError(int paramInt, String paramString) {
		onError();
	}

	@Override
	public void onPaymentSuccess(String paymentId) {
		// The SDK supplies only a payment id here, so the signature is the text "null".
		onSuccess(paymentId, "null");
	}

	/**
	 * The message is shown before storing starts, and paymentInProgress stays true until StoreTask
	 * reports back.
	 */
	public void onSuccess(String paymentId, String signId) {
		String status = "success";
		String email = Preferences.get(getApplicationContext(), "USER_EMAIL", "User");

		setMessageText();

		if (storeTask != null) {
			storeTask.cancel(true);
		}

		storeTask = new StoreTask();

		storeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentId, signId, email, status);
	}

	public void setMessageText() {
		messageView.setText(getString(R.string.payment_message));
	}

	/**
	 * Arguments arrive in the order paymentId, signId, email, status. A result of 1 counts as
	 * stored, and any other value is reported as a failure with that code.
	 */
	public class StoreTask extends AsyncTask<String, Void, Integer> {
		public String paymentId;

		@Override
		public Integer doInBackground(String... args) {
			int result = 0;

			if (isCancelled()) {
				// A cancelled task gets onCancelled instead of onPostExecute, so this null never
				// reaches intValue.
				return null;
			}

			try {
				paymentId = args[0];
				String signId = args[1];
				String email = args[2];
				String status = args[3];

				result = CAPurchases.storePaymentData(getApplicationContext(), paymentId, email, status, signId,
						eventPrice, validity, friendMail, currencyCode, amount, currency,
						location, transactionId, appliedCouponCode, couponCodeRecordId, billingOffer, priceWithoutTax);

			} catch (Exception e) {
				// An exception leaves result at 0, which leads to "Invalid Transaction".
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(Integer response) {
			if (response.intValue() == 1) {
				reportPaymentSuccess(paymentId);
			} else {
				reportPaymentFailure(response.intValue(), "");
			}
		}
	}

	public final void reportPaymentSuccess(String paymentId) {

		boolean afterTrial = !isRenewal;

		HashMap<String, String> eventBundle = new HashMap<String, String>();
		eventBundle.put("offering", offering);
		// eventPrice and currencyCode are passed twice, once in each pair of price and currency
		// slots.
		CAUtility.premiumPaymentSuccess(getApplicationContext(), productName, paymentChannel, location,
				eventPrice, currencyCode, eventPrice, currencyCode, afterTrial, eventBundle);
		paymentInProgress = false;
		// The payment id is saved in preferences and also returned to the caller.
		Preferences.put(this, "PAYMENT_ID", paymentId);

		Intent intent = new Intent();
		intent.putExtra("paymentId", paymentId);
		intent.putExtra("payment", "success");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Code -1 gives the connection message and any other code gives "Invalid Transaction", but a
	 * non-empty server message replaces both. For example, StoreTask returning 0 with "" shows
	 * "Invalid Transaction".
	 */
	public final void reportPaymentFailure(int responseCode, String serverMsg) {
		paymentInProgress = false;
		HashMap<String, String> eventBundle = new HashMap<String, String>();
		eventBundle.put("offering", offering);
		CAUtility.premiumPaymentUnsuccessfull(getApplicationContext(), productName, paymentChannel,
				location, eventPrice, currencyCode, amount, currency, eventBundle);

		String msg = responseCode == -1 ? "Unable to connect to Example-App server." : "Invalid Transaction";

		if (CAUtility.isValidString(serverMsg)) {
			msg = serverMsg;
		}

		CAUtility.showToast(msg);

		// No result is set here, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results for PAYMENT_REQUEST are handled; RESULT_OK is passed back and any result
		// closes the screen.
		if (requestCode == PAYMENT_REQUEST) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}

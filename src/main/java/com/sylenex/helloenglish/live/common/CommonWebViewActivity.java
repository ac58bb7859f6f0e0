/*
 * Shows a web page in a WebView, with a cached snapshot image on screen while it loads, and lets
 * the page's JavaScript call back into the activity. onCreate takes the address from a view-action
 * "data" extra, or else from a "url" extra. It applies an orientation read from the address's
 * query, appends the user's stored profile fields, and loads the result; with no address it opens
 * MainActivity and finishes. When loading ends, the loading layout is hidden and, if an "image"
 * extra was given, a screenshot of the root view is saved to the cache path built from it two
 * seconds later. The JavaScript bridge, named "Android", can close the screen, return a result, or
 * open further addresses through NewDeeplinkUtility.
 */
package com.sylenex.helloenglish.live.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.NewDeeplinkUtility;
import com.sylenex.helloenglish.live.app.CAActivity;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import java.io.File;
import java.util.HashMap;

public class CommonWebViewActivity extends CAActivity {

	public CustomWebView myWebView;
	public RelativeLayout loadingLayout;
	/**
	 * Both stay null when the intent carries no extras.
	 */
	public String imageName, cacheFilePath;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		// if user is inside web page then its a special case in which user wants to access
		// previous page. So app is not closed directly in this case
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);

		loadingLayout = findViewById(R.id.loadingLayout);
		myWebView = findViewById(R.id.myWebView);
		// Posted so the spinner is started after the refresh layout is attached and laid out.
		findViewById(R.id.pullToRefreshInLoading).post(new Runnable() {
			@Override
			public void run() {
				((SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading)).setRefreshing(true);
			}
		});

		String url = "";
		Bundle extras = getIntent().getExtras();
		String action = "";
		Uri data = null;
		if (extras != null) {
			imageName = extras.getString("image");
			// The cache path sits under the app's private files directory; for example, image
			// "intro" gives <filesDir>/CAWebCache/intro.
			cacheFilePath = getFilesDir() + "/CAWebCache/" + imageName;
			action = extras.getString("action");
			data = Uri.parse(extras.getString("data"));
		}
		// A view action with data takes precedence over a plain "url" extra.
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			url = data.toString();
		} else {
			Bundle extras1 = getIntent().getExtras();
			if (extras1 != null && extras1.containsKey("url")) {
				url = extras1.getString("url");
			}
		}

		if (CAUtility.isValidString(cacheFilePath)) {
			File file = new File(cacheFilePath);
			if (file.exists()) {
				// Shows the last saved page snapshot as a placeholder, bypassing Glide's disk and
				// memory caches so a newly rewritten file is read again.
				Glide.with(this).load(cacheFilePath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).apply(new RequestOptions().skipMemoryCache(true)).into(((ImageView) findViewById(R.id.image)));
			}
		}

		Log.i("CommonWebViewActivity", "inside activity url1 = " + url);

		if (CAUtility.isValidString(url)) {
			// Orientation is read from the address before the profile parameters are appended.
			applyOrientationFromUrl(url);

			String avatar = "avataar_profile";
			try {
				// If the preference lookup throws, the default avatar name is used.
				avatar = Preferences.get(getApplicationContext(), "FROM_AVATARS", "avataar_profile");
			} catch (Exception e) {
			}

			String versionName = CAUtility.getAppVersionName(CAApplication.Companion.get());

			// Each profile value is passed through Uri.encode so spaces or '&' in it can't split
			// the query; for example, "...?orientation=portrait" becomes
			// "...?orientation=portrait&name=...&email=...&source=android...".
			url = new StringBuffer(url)
					.append("&name=" + Uri.encode(Preferences.get(getApplicationContext(), "USER_FIRSTNAME", "")))
					.append("&email=" + Uri.encode(Preferences.get(getApplicationContext(), "USER_EMAIL", "User")))
					.append("&phone=" + Uri.encode(Preferences.get(getApplicationContext(), "USER_PHONE_NUMBER", "")))
					.append("&city=" + Uri.encode(Preferences.get(getApplicationContext(), "LOCATION_CITY", "")))
					.append("&hellocode=" + Uri.encode(CAUtility.getUserHelloCode(getApplicationContext())))
					.append("&avatar=" + Uri.encode(avatar))
					.append("&source=android")
					.append("&appversion=" + Uri.encode(versionName))
					.append("&state=" + Uri.encode(Preferences.get(getApplicationContext(), "LOCATION_STATE", "")))
					.toString();
			myWebView.loadUrl(url);
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

			// Exposes the public @JavascriptInterface methods of WebBrowserJSInterface to page
			// script as window.Android.
			myWebView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");

			try {
				myWebView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					e.printStackTrace();
				}
				// If the transparent background can't be set, the WebView is hidden until
				// onPageFinished shows it again.
				myWebView.setVisibility(View.INVISIBLE);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// This switch is static, so on API 19+ it enables remote inspection for every
				// WebView in the process.
				WebView.setWebContentsDebuggingEnabled(true);
			}

			myWebView.setWebChromeClient(new WebChromeClient() {
			});

			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Removes the loading overlay and brings back the WebView, which may have been
					// hidden when the background colour failed.
					getLoadingLayout().setVisibility(View.GONE);
					myWebView.setVisibility(View.VISIBLE);

					if (CAUtility.isValidString(getImageName())) {
						// After a short delay, save a snapshot of the page as the cached loading image
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								// The activity may have been closed during the 2000 ms delay, so
								// no view capture is attempted after it is destroyed.
								if (!CAUtility.isActivityDestroyed(CommonWebViewActivity.this)) {
									View v1 = findViewById(R.id.rootView);
									Bitmap bitmap = CAUtility.getBitmap(v1);
									CAUtility.saveBitmapLocally(bitmap, getCacheFilePath(), ".png");
								}
							}
						}, 2000);
					}
				}
			});
		} else {
			// With no usable address there is nothing to show, so the user is sent to MainActivity
			// instead.
			startActivity(new Intent(CommonWebViewActivity.this, MainActivity.class));
			finish();
		}
	}

	/**
	 * Sets a fixed orientation from an "orientation" query value: "landscape" or "portrait"; any
	 * other value leaves the current setting as it is. For example,
	 * "page?orientation=landscape&x=1" gives the query "orientation=landscape&x=1" and landscape
	 * mode.
	 */
	public final void applyOrientationFromUrl(String url) {
		if (url.contains("?")) {
			String query = String.valueOf(url).split("[?]+")[1];
			HashMap<String, String> hashMap = CAUtility.getQueryMap(query);
			if (hashMap.containsKey("orientation") && !hashMap.get("orientation").isEmpty()) {
				String orientation = hashMap.get("orientation");
				if (orientation.equals("landscape")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (orientation.equals("portrait")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	/**
	 * Methods here are called by page JavaScript on the WebView's own binder thread, not the main
	 * thread.
	 */
	public class WebBrowserJSInterface {

		@JavascriptInterface
		public void goBack() {
			CommonWebViewActivity.this.finish();
			CommonWebViewActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}

		@JavascriptInterface
		public void goBackToPaymentPage(String response) {
			Intent intent = new Intent();
			intent.putExtra("response", response);
			CommonWebViewActivity.this.setResult(RESULT_OK, intent);
			CommonWebViewActivity.this.finish();
			CommonWebViewActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}

		@JavascriptInterface
		public void speakButtonClicked() {
			// Opens a fixed address through NewDeeplinkUtility with no transition animation.
			String webUrl = " https://web.example/chathead/974/liveWebinar";
			Log.d("CommonWebInfo", "speakButtonClicked");
			Intent webViewIntent = new Intent(CommonWebViewActivity.this, NewDeeplinkUtility.class);
			webViewIntent.putExtra("isCalledFromApp", "true");
			webViewIntent.putExtra("url", webUrl);
			webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			CommonWebViewActivity.this.startActivity(webViewIntent);
		}

		@JavascriptInterface
		public void updateApp() {
			CAUtility.updateApp(CommonWebViewActivity.this);
		}

		@JavascriptInterface
		public void openURL(final String url) {
			// Addresses that fail isValidString are ignored; the others are routed through
			// NewDeeplinkUtility, which is told the call came from the app.
			if (CAUtility.isValidString(url)) {
				Intent webViewIntent = new Intent(CommonWebViewActivity.this, NewDeeplinkUtility.class);
				webViewIntent.putExtra("isCalledFromApp", "true");
				webViewIntent.putExtra("url", url);
				CommonWebViewActivity.this.startActivity(webViewIntent);
				CommonWebViewActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}

		@SuppressLint("SetJavaScriptEnabled")
		@JavascriptInterface
		public void setUserAgent(final String userAgent) {
			// WebView settings must be changed on the UI thread, so the change is posted to the
			// view rather than applied on the JavaScript thread.
			myWebView.post(new Runnable() {
				@Override
				public void run() {
					String agent = userAgent;
					if (!CAUtility.isValidString(agent)) {
						// A fixed desktop-browser agent string is used when the page passes none.
						agent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36";
					}
					myWebView.getSettings().setUserAgentString(agent);
				}
			});
		}
	}

	/**
	 * These getters are used by the anonymous WebViewClient to read the activity's state.
	 */
	public String getCacheFilePath() {
		return cacheFilePath;
	}

	public String getImageName() {
		return imageName;
	}

	public RelativeLayout getLoadingLayout() {
		return loadingLayout;
	}
}

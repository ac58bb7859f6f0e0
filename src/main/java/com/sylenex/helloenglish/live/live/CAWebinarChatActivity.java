/*
 * Shows a live webinar page in a WebView above a ChatFragment panel. onCreate sizes the page area
 * to 16:9 of the screen width and reads the url and id extras. It then applies any orientation
 * query parameter, loads the page with the user's details appended and adds the chat fragment with
 * the same extras. The page talks back through the JavaScript interface named Android, which can
 * replace the webinar id, close the screen, open links, set the user agent or start an app update.
 * Two buttons toggle the chat panel and switch the orientation.
 */
package com.sylenex.helloenglish.live.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.NewDeeplinkUtility;
import com.sylenex.helloenglish.live.app.CAFragmentActivity;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CustomWebView;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import java.util.Calendar;
import java.util.HashMap;

public class CAWebinarChatActivity extends CAFragmentActivity implements View.OnClickListener {

    public CustomWebView webView;
    public int screenWidth;
    public RelativeLayout progressBar;
    /**
     * Starts from the intent's id extra, or this placeholder when there is none. The page may
     * replace it through the JavaScript interface, and the load event reports whatever value it
     * holds then.
     */
    public String webinarId = "webinar_id";

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reads the query after the first "?" and applies the orientation parameter when it is
     * non-empty. Example: "...?orientation=landscape" locks landscape, any other non-empty value
     * such as auto locks portrait, and a URL without "?" changes nothing.
     */
    public final void applyOrientationFromUrl(String url) {
        //applying orientation from url if present
        if (url.contains("?")) {
            HashMap<String, String> queryMap = CAUtility.getQueryMap(String.valueOf(url).split("[?]+")[1]);
            if (queryMap.containsKey("orientation")) {
                if (!queryMap.get("orientation").isEmpty()) {
                    setOrientation(queryMap.get("orientation"));
                }
            }
        }
    }

    /**
     * Only the exact string landscape gives landscape; every other value requests portrait.
     */
    public final void setOrientation(String orientation) {
        if (orientation.equals("landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Appends the user's name, email, phone, city, state, helloCode, avatar, app version and a
     * source flag, each starting with "&", so webcastURL is expected to already have a query
     * string. Values are appended exactly as stored. It then turns on JavaScript, registers the
     * interface as Android and attaches a client that reveals the page once loading finishes.
     */
    public final void loadWebinar(String webcastURL) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
        String avatar = "avataar_profile";
        try {
            // Falls back to avataar_profile when reading the preference throws.
            avatar = Preferences.get(getApplicationContext(), "FROM_AVATARS", "avataar_profile");
        } catch (Exception ignored) {

        }

        String source = CAUtility.getAppVersionName(getApplicationContext());
        // q carries the current time in milliseconds, so the URL differs on every load.
        String webinarUrl = new StringBuffer(webcastURL)
                .append("&name=" + Preferences.get(getApplicationContext(), "USER_FIRSTNAME",  ""))
                .append("&email=" + Preferences.get(getApplicationContext(), "USER_EMAIL", "User"))
                .append("&phone=" + Preferences.get(getApplicationContext(), "USER_PHONE_NUMBER",  ""))
                .append("&city=" + Preferences.get(getApplicationContext(), "LOCATION_CITY", ""))
                .append("&hellocode=" + CAUtility.getUserHelloCode(getApplicationContext()))
                .append("&avatar=" + avatar)
                .append("&source=android")
                .append("&appversion=" + source)
                .append("&q=" + Calendar.getInstance().getTime().getTime())
                .append("&state=" + Preferences.get(getApplicationContext(), "LOCATION_STATE", ""))
                .toString();

        //loading webcast url
        webView.loadUrl(webinarUrl);                                                                                        //loading webinar link

        //webview settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);                                            //rendering webview in high priority
        webView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");                                              //assigning js interface to the web view
        try {
            // If the transparent background cannot be set, the WebView is made invisible until
            // onPageFinished shows it again.
            webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));                                                       //setting background color of webview as transparent
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
            webView.setVisibility(View.INVISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);

        //assigning webchrome client to web view
        webView.setWebChromeClient(new WebChromeClient() {
        });

        //assigning webviewclient to web view
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {                                                              //function invoked when the page is loaded completely and ready to be displayed
                super.onPageFinished(view, url);
                // The anonymous client reaches the activity's fields through the static accessors.
                // The analytics event reports the webinar id held when loading ends, which may
                // already be the one sent by the page.
                getProgressBar(CAWebinarChatActivity.this).setVisibility(View.GONE);
                getWebView(CAWebinarChatActivity.this).setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("id", getWebinarId(CAWebinarChatActivity.this));
                CAUtility.firebaseEvent("WebinarLoaded", bundle);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_activity);
        // Full screen mode is applied only when the activity starts in landscape.
        if (isLandscape()) {
            CAUtility.setScreenMode(this, "full");
        }

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        screenWidth = CAUtility.getMetrics(this).widthPixels;
        RelativeLayout rootLayout = findViewById(R.id.webRootLayout);
        // The page area and the progress overlay share one size: full screen width and a 16:9
        // height using integer division. Example: a width of 1080 gives 1080*9/16 = 607.
        rootLayout.getLayoutParams().width = progressBar.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = progressBar.getLayoutParams().height = screenWidth * 9 / 16;
        String url = "";

        // Without extras the URL stays empty and the id keeps its placeholder. The same bundle,
        // which may be null, is passed to ChatFragment as its arguments.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            url = bundle.getString("url");
            webinarId = bundle.getString("id", webinarId);
            bundle.getBoolean("isInteractive");
        }
        findViewById(R.id.chatVisibility).setOnClickListener(this);
        findViewById(R.id.screenSize).setOnClickListener(this);
        applyOrientationFromUrl(url);
        loadWebinar(url);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment newFragment = new ChatFragment();
        newFragment.setArguments(bundle);
        transaction.replace(R.id.container, newFragment).commit();
    }



    @Override
    public void onClick(View v) {
        // chatVisibility toggles the chat container between visible and gone, and screenSize
        // switches to the opposite of the current orientation.
        switch (v.getId()) {
            case R.id.chatVisibility:
                if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.container).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.container).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.screenSize:
                if (isLandscape()) {
                    setOrientation("portrait");
                } else {
                    setOrientation("landscape");
                }
                break;
        }
    }

    /**
     * These static accessors let the anonymous WebViewClient and the JavaScript interface read or
     * change this activity's fields. setWebinarId returns the value it stored.
     */
    public static RelativeLayout getProgressBar(CAWebinarChatActivity webinarChatActivity) {
        return webinarChatActivity.progressBar;
    }

    public static CustomWebView getWebView(CAWebinarChatActivity webinarChatActivity) {
        return webinarChatActivity.webView;
    }

    public static String getWebinarId(CAWebinarChatActivity webinarChatActivity) {
        return webinarChatActivity.webinarId;
    }

    public static String setWebinarId(CAWebinarChatActivity webinarChatActivity, String webinarId) {
        webinarChatActivity.webinarId = webinarId;
        return webinarId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // After the superclass teardown, clears history and cache, removes child views and
            // destroys the WebView; any failure is only printed in debug mode.
            webView.clearHistory();                                                                                         //clearing webview history
            webView.clearCache(true);                                                                                       //clearing webview cache
            webView.removeAllViews();                                                                                       //removing all views of the web view
            webView.destroyDrawingCache();                                                                                  //destroying drawing cache
            webView.destroy();                                                                                              //destroying the web view
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    public class WebBrowserJSInterface {
        // Receives webinar ID from the page
        @JavascriptInterface
        public void getWebinarId(String webinarId) {
            // The page can override the id taken from the intent, and later reads such as the load
            // event see the new value.
            setWebinarId(CAWebinarChatActivity.this, webinarId);                                                                                       //updating webinar id
        }

        //close the activity
        @JavascriptInterface
        public void goBack() {
            // Closes the screen with the left_in and right_out animations.
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        //open url through the deeplink activity
        @JavascriptInterface
        public void openURL(String url) {
            // Invalid URL strings are ignored. Valid ones are passed to NewDeeplinkUtility, marked
            // as opened from inside the app.
            if (CAUtility.isValidString(url)) {                                                                                 //if the url passed is a valid string
                Intent deeplinkIntent = new Intent(CAWebinarChatActivity.this, NewDeeplinkUtility.class);                                      //starting deeplink activity
                deeplinkIntent.putExtra("isCalledFromApp", "true");              //setting called from app flag to true
                deeplinkIntent.putExtra("url", url);                                                      //adding the received url to redirect
                startActivity(deeplinkIntent);                                                                                  //launching deeplink activity for processing the deeplink
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }

        //update user agent
        @JavascriptInterface
        public void setUserAgent(final String userAgent) {
            // The page calls this on the JavaBridge thread; the WebView is used on the UI thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String agent = userAgent;
                    // A blank or invalid agent falls back to a fixed default agent string.
                    if (!CAUtility.isValidString(agent))
                        agent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36";

                    getWebView(CAWebinarChatActivity.this).getSettings().setUserAgentString(agent);                                                                //updating the user agent with the newly passed one
                }
            });
        }

        //opens app update
        @JavascriptInterface
        public void updateApp() {
            CAUtility.updateApp(CAWebinarChatActivity.this);
        }
    }
}

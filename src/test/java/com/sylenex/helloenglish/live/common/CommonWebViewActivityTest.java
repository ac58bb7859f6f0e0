/*
 * Robolectric tests of CommonWebViewActivity. Given url, data and image extras, it loads the page
 * with the user's saved details appended and hands a payment result back through its JavaScript
 * interface. Once loading finishes, it shows the page and saves a snapshot. Without a url it
 * starts MainActivity. Each test builds the activity through open and page after setUp drops
 * cached preferences.
 */
package com.sylenex.helloenglish.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    /**
     * The page already has a query, so the activity's parameters are expected to follow it with &.
     */
    private static final String PAGE = "https://learnapp.example/offers?isApp=true";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
    }

    private CommonWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private Intent page() {
        Intent intent = new Intent(app, CommonWebViewActivity.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("data", PAGE);
        // The image extra names the snapshot file, offers, under CAWebCache in the files
        // directory.
        intent.putExtra("image", "offers");
        return intent;
    }

    @Test
    public void loadsThePageWithTheUsersParametersAndReturnsThePaymentResult() {
        Preferences.put(app, "USER_FIRSTNAME", "Riya");
        Preferences.put(app, "USER_EMAIL", "riya@mail.example");
        Preferences.put(app, "USER_PHONE_NUMBER", "98");
        Preferences.put(app, "LOCATION_CITY", "Pune");
        Preferences.put(app, "LOCATION_STATE", "MH");
        Preferences.put(app, "USER_HELLO_CODE", "77");

        CommonWebViewActivity activity = open(page());
        ShadowWebView webView = shadowOf(activity.myWebView);

        String loaded = webView.getLastLoadedUrl();
        // Values are form-encoded, so the @ becomes %40. The app version differs between builds,
        // so only the start and the state at the end are checked.
        assertTrue(loaded, loaded.startsWith(PAGE + "&name=Riya&email=riya%40mail.example&phone=98&city=Pune"
                + "&hellocode=77&avatar=avataar_profile&source=android&appversion="));
        assertTrue(loaded, loaded.endsWith("&state=MH"));

        ((CommonWebViewActivity.WebBrowserJSInterface) webView.getJavascriptInterface("Android"))
                .goBackToPaymentPage("pay_123");

        // The payment id comes back under the response extra with RESULT_OK, and the activity
        // closes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pay_123", shadowOf(activity).getResultIntent().getStringExtra("response"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedPageIsShownAndItsSnapshotSaved() {
        CommonWebViewActivity activity = open(page());

        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand.
        shadowOf(activity.myWebView).getWebViewClient().onPageFinished(activity.myWebView, PAGE);
        // Running the main looper over two seconds of clock lets any delayed work after
        // page-finished run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.myWebView.getVisibility());
        // A non-empty file shows the snapshot was written.
        assertTrue(new File(app.getFilesDir(), "CAWebCache/offers").length() > 0);
    }

    @Test
    public void withoutUrlItStartsMain() {
        // An intent with no url extra makes the activity start MainActivity and finish.
        CommonWebViewActivity activity = open(new Intent(app, CommonWebViewActivity.class));

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

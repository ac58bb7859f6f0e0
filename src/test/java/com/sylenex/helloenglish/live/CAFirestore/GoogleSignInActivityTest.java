/*
 * Robolectric test that runs GoogleSignInActivity through one Google sign-in. The activity starts
 * the sign-in screen on creation, and the test answers it with a built account. It then checks the
 * user fields saved in preferences, the Firebase Auth user and the user document written to
 * Firestore. Last, it checks that the activity returns RESULT_OK and finishes. setUp first resets
 * the shared static instances and clears a cached Play services flag by reflection.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInActivityTest {

    @Before
    public void setUp() throws Exception {
        // Static caches survive between tests while the application does not, so each is cleared
        // to be built again for this test.
        Preferences.currentPrefs = null;
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        // Play services reads the manifest's com.google.android.gms.version once per class loader
        // (play-services-basement 18.2.0: internal.zzah). Firebase Analytics' thread may read it
        // after an earlier test's application is gone and keep 0: read it again.
        Field read = Class.forName("com.google.android.gms.common.internal.zzah").getDeclaredField("zzb");
        // The field is private and static: setAccessible opens it, and the null target of
        // setBoolean means no instance is needed.
        read.setAccessible(true);
        read.setBoolean(null, false);
    }

    @Test
    public void signInStoresTheUserAndReturnsOk() throws Exception {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        // The sign-in request must be answered with the same request code, which is why the result
        // below is delivered to signIn.intent.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CAGoogleSignIn.RC_SIGN_IN, signIn.requestCode);

        // The sign-in service hands back the account as GoogleSignIn.getSignedInAccountFromIntent reads it.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1071\",\"tokenId\":\"id-token-riya\","
                + "\"email\":\"riya@mail.example\",\"displayName\":\"Riya\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"riya\",\"grantedScopes\":[\"email\"]}");
        // The account goes under the googleSignInAccount extra, together with RESULT_OK.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // The Firebase sign-in with the token and the write of the user document complete through
        // tasks whose callbacks need the main looper to run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Preferences.get(activity, "IsLoggedIn", false));
        // tokenId feeds KEY_ACCOUNT_TOKEN_ID and displayName feeds USER_FIRSTNAME, while email is
        // saved as given.
        assertEquals("riya@mail.example", Preferences.get(activity, "USER_EMAIL", ""));
        assertEquals("Riya", Preferences.get(activity, "USER_FIRSTNAME", ""));
        assertEquals("id-token-riya", Preferences.get(activity, "KEY_ACCOUNT_TOKEN_ID", ""));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = FirebaseDBInstance.getDBInstance(activity)
                .document("userCollection/" + uid + "/userData/androidLive").get().getResult().getData();
        assertEquals("riya@mail.example", user.get("email"));
        assertEquals("Riya", user.get("name"));
        // The result code and the finishing show the activity hands control back to the caller
        // that asked for sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

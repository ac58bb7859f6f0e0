/*
 * Runs Google sign-in for the app and then Firebase authentication. onCreate starts the flow
 * through CAGoogleSignIn, and the account comes back in onActivityResult under request code 9001.
 * Email, display name, ID token and a logged-in flag are saved to Preferences before
 * authenticate() runs. authenticate() then calls CAUtility.firebaseAuthentication, saves the user
 * in Firestore on success, and finishes either way. The back key is ignored until a Firebase auth
 * id exists.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAActivity;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CAUtility.CompleteListener;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInActivity extends CAActivity
{
    /**
     * Request code whose RESULT_OK is passed on to this activity's caller; it is a mutable static,
     * not a constant.
     */
    public static int GET_O_AUTH_VAL = 1001;
    public CAGoogleSignIn googleSignIn;
    /**
     * Set from the signed-in account before authenticate() runs, and read later in its success
     * callback.
     */
    public String displayName;
    public String email;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);
        googleSignIn = new CAGoogleSignIn(this);
        // Sign-in starts even when offline; the connectivity check below only shows a warning.
        googleSignIn.signIn();

        if (!CAUtility.isConnectedToInternet(this))
            CAUtility.showToast(getString(R.string.network_error_1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    email = account.getEmail();
                    displayName = account.getDisplayName();

                    // These values are stored before Firebase authentication, so they stay stored
                    // even if authenticate() ends in error().
                    Preferences.put(this, "IsLoggedIn", true);
                    Preferences.put(GoogleSignInActivity.this, "USER_EMAIL", email);
                    Preferences.put(GoogleSignInActivity.this, "USER_FIRSTNAME", displayName);
                    Preferences.put(GoogleSignInActivity.this, "KEY_ACCOUNT_TOKEN_ID", account.getIdToken());
                    // Must come after the fields are set, because the success callback saves
                    // displayName and email.
                    authenticate();

            } catch (ApiException e) {
                // Google Sign In failed, try signing in again

                if(googleSignIn != null)
                    googleSignIn.signIn();
            }
        }
        else if (requestCode == GET_O_AUTH_VAL)
        {
            // Only RESULT_OK is passed on; any other result code leaves this activity's result
            // unchanged.
            if(resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        String authId = CAUtility.getFirebaseAuthId(this);
        // Without a valid Firebase auth id the press is dropped, so the user cannot leave before
        // signing in.
        if (CAUtility.isValidString(authId))
            super.onBackPressed();
    }

    public final void authenticate()
    {
        // Dims the layout with half-transparent black while authentication runs.
        findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#80000000"));
        CAUtility.firebaseAuthentication(this, new CompleteListener()
        {
            @Override
            public void success() {
                FireStoreUtility.saveUserData(getApplicationContext(),displayName,email);
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void error(String desc) {
                // No setResult here, so the caller gets the default RESULT_CANCELED.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
    }
  
  
}

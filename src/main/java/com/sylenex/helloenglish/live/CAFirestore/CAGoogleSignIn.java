package com.sylenex.helloenglish.live.CAFirestore;

import android.app.Activity;

import com.sylenex.helloenglish.live.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Starts the Google sign-in for an activity; the account comes back to the activity's
 * onActivityResult under RC_SIGN_IN.
 */
public class CAGoogleSignIn {
    public static final int RC_SIGN_IN = 9001;
    public Activity activity;

    public CAGoogleSignIn(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the email, the profile and an id token for the app's web client (the token
     * Firebase signs in with).
     */
    public void signIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), RC_SIGN_IN);
    }
}

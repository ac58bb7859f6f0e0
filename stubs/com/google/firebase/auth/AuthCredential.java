// Stand-in for Firebase Auth's AuthCredential: the token a sign-in uses.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}

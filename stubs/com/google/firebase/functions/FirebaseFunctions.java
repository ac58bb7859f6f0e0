// Replacement of Cloud Functions (com.google.firebase.functions): callables run here, in process,
// on the app's in-memory Firestore replacement.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;

public class FirebaseFunctions {
    private final FirebaseFirestore firestore;

    private FirebaseFunctions(FirebaseApp app) {
        firestore = FirebaseFirestore.getInstance(app);
    }

    public static FirebaseFunctions getInstance(FirebaseApp app) {
        return new FirebaseFunctions(app);
    }

    /** Every region serves the same callables here. */
    public static FirebaseFunctions getInstance(FirebaseApp app, String region) {
        return new FirebaseFunctions(app);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(firestore, name);
    }
}

// Replacement of Cloud Functions' HttpsCallableReference: runs the named callable of Callables.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

public class HttpsCallableReference {
    private final FirebaseFirestore firestore;
    private final String name;

    HttpsCallableReference(FirebaseFirestore firestore, String name) {
        this.firestore = firestore;
        this.name = name;
    }

    /** The task fails when the callable is unknown or the data doesn't fit it. */
    public Task<HttpsCallableResult> call(Object data) {
        try {
            Object result;
            if ("saveLiveAppQuizResponse2".equals(name)) {
                result = Callables.saveLiveAppQuizResponse2(firestore, (Map<?, ?>) data);
            } else if ("getLiveSessionViewCount".equals(name)) {
                result = Callables.getLiveSessionViewCount(firestore, (Map<?, ?>) data);
            } else {
                throw new IllegalArgumentException("NOT_FOUND: no callable named " + name);
            }
            return Tasks.forResult(new HttpsCallableResult(result));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

// Replacement of Cloud Firestore's CollectionReference: a collection path in the in-memory FirebaseFirestore.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore,
                FirebaseFirestore.normalizePath(path + "/" + documentPath, true));
    }
}

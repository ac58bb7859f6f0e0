// Replacement of Cloud Firestore's ListenerRegistration: what addSnapshotListener returns; remove()
// stops the listener's events.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}

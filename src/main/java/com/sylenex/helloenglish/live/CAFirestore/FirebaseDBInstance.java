/*
 * Hands out one shared FirebaseFirestore bound to the secondary app, created on first use. Each
 * call stores the given context weakly for initializeDB. If that context is null, db stays null,
 * null is returned and the next call retries.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.ref.WeakReference;

public class FirebaseDBInstance {
  public static FirebaseFirestore db = null;
  public static WeakReference<Context> contextWeakReference;

  public static FirebaseFirestore getDBInstance(Context context) {
    contextWeakReference = new WeakReference<>(context);
    if (db == null) {
      synchronized (FirebaseDBInstance.class) {
        if (db == null) {
          initializeDB();
        }
      }
    }
    return db;
  }

  public static void initializeDB() {
    if (contextWeakReference.get() != null) {
      db =
        FirebaseFirestore.getInstance(
          FirebaseAppInstance.getAppInstance(contextWeakReference.get())
        );
    }
  }
}

/*
 * Keeps two lazily created FirebaseFunctions clients on the secondary app, one default and one for
 * the asia-east2 region. Both getters overwrite the one shared weak context that the init methods
 * read. A null context leaves the client null, and the getter returns null.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import android.content.Context;

import com.google.firebase.functions.FirebaseFunctions;

import java.lang.ref.WeakReference;

public class FirebaseFunctionInstance {
  public static FirebaseFunctions mFunctions = null;
  public static FirebaseFunctions mRegionFunctions = null;
  public static WeakReference<Context> contextWeakReference;

  public static void initFunctions() {
    if (contextWeakReference.get() != null) {
      mFunctions =
        FirebaseFunctions.getInstance(
          FirebaseAppInstance.getAppInstance(contextWeakReference.get())
        );
    }
  }

  /**
   * The region string selects which deployment's callables are reached, so it must match the
   * region where those functions run.
   */
  public static void initRegionFunctions() {
    if (contextWeakReference.get() != null) {
      mRegionFunctions =
        FirebaseFunctions.getInstance(
          FirebaseAppInstance.getAppInstance(contextWeakReference.get()),
          "asia-east2"
        );
    }
  }

  public static FirebaseFunctions getFunctionInstance(Context context) {
    contextWeakReference = new WeakReference<>(context);
    if (mFunctions == null) {
      synchronized (FirebaseFunctionInstance.class) {
        if (mFunctions == null) {
          initFunctions();
        }
      }
    }
    return mFunctions;
  }

  public static FirebaseFunctions getRegionFunctionInstance(Context context) {
    contextWeakReference = new WeakReference<>(context);
    if (mRegionFunctions == null) {
      synchronized (FirebaseFunctionInstance.class) {
        if (mRegionFunctions == null) {
          initRegionFunctions();
        }
      }
    }
    return mRegionFunctions;
  }
}

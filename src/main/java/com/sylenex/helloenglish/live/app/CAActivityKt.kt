/*
 * Extensions posting a Runnable or lambda to the main looper, run after `after` milliseconds; the
 * FragmentActivity and Activity overloads behave identically.
 */
@file:JvmName("CAActivityKt")

package com.sylenex.helloenglish.live.app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity

/**
 * Runs on the main thread even when called from a background thread.
 */
fun FragmentActivity.runOnUiThread(action: Runnable, after: Long) {
  Handler(Looper.getMainLooper()).postDelayed(action, after)
}

fun FragmentActivity.runOnUiThread(action: () -> Unit, after: Long) {
  Handler(Looper.getMainLooper()).postDelayed(action, after)
}

fun Activity.runOnUiThread(action: Runnable, after: Long) {
  Handler(Looper.getMainLooper()).postDelayed(action, after)
}

fun Activity.runOnUiThread(action: () -> Unit, after: Long) {
  Handler(Looper.getMainLooper()).postDelayed(action, after)
}

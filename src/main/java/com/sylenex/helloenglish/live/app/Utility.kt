package com.sylenex.helloenglish.live.app

import android.util.Log

object Utility {
    private const val TAG = "Utility"

    /**
     * Off in this build: the debug logging that the calls guard stays silent.
     */
    fun isDebugModeOn(): Boolean {
        return false
    }

    fun printStackTrace(exception: Throwable) {
        Log.e(TAG, exception.message, exception)
    }
}

package com.sylenex.helloenglish.live.app

import android.util.Log
import com.sylenex.helloenglish.live.common.CAUtility

object Utility {
    private const val TAG = "Utility"

    /**
     * CAUtility.isDebugModeOn, so both names give one setting (off in this build: the debug
     * logging that the calls guard stays silent).
     */
    fun isDebugModeOn(): Boolean {
        return CAUtility.isDebugModeOn
    }

    fun printStackTrace(exception: Throwable) {
        Log.e(TAG, exception.message, exception)
    }
}

/*
 * Application subclass that stores itself in a static field for global access and registers a
 * connectivity-change receiver for the whole process on startup.
 */
package com.sylenex.helloenglish.live.app

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.sylenex.helloenglish.live.common.server.ConnectivityChangeReceiver

class CAApplication : Application() {
    companion object {
        lateinit private var instance: CAApplication

        /**
         * Throws if called before onCreate has set instance.
         */
        fun get(): CAApplication {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        registerReceiver(ConnectivityChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onTerminate() {
        super.onTerminate()

        instance = this
    }
}

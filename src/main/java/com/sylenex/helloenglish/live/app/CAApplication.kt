package com.sylenex.helloenglish.live.app

import android.app.Application

class CAApplication : Application() {
    companion object {
        lateinit private var instance: CAApplication

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has set the
         * instance.
         */
        fun get(): CAApplication {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
    }

    override fun onTerminate() {
        super.onTerminate()

        instance = this
    }
}

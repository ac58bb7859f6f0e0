/*
 * Static wrapper around one private SharedPreferences file, opened lazily from the application
 * context on first use and shared by every call. Typed get and put overloads pick the matching
 * SharedPreferences accessor by the type of the default or value, and each write commits
 * synchronously and returns whether it succeeded. Key names for user, login, language and course
 * data are exposed as constants.
 */
package com.sylenex.helloenglish.live.app.prefs

import android.content.Context
import android.content.SharedPreferences

internal class Prefs {

    companion object {
        private var preferencesFileName = "HelloEnglishlive"

        /**
         * Cached after the first getPreferences call; null until then.
         */
        private var preferences: SharedPreferences? = null

        /**
         * Held in a static field because SharedPreferences keeps its listeners only weakly, so an
         * unreferenced listener could be collected.
         */
        private var changeListener: OnPrefsChangeListener? = null

        val keyEmail = "USER_EMAIL"
        val keyNameFirst = "USER_FIRSTNAME"
        val keyHelloCode = "USER_HELLO_CODE"
        val keyIsLoggedIn = "IsLoggedIn"
        val keyFromLanguage = "FROM_LANGUAGE"
        val keyToLanguage = "TO_LANGUAGE"
        val keyFromLanguageId = "FROM_LANGUAGE_ID"
        val keyToLanguageId = "TO_LANGUAGE_ID"
        val keyCourseId = "COURSE_ID"



        /**
         * Uses the application context so the cached instance does not hold an activity; the
         * listener is registered only on this first call, never again.
         */
        private fun getPreferences(context: Context): SharedPreferences {
            if (preferences == null) {
                preferences = context.applicationContext.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE)

                changeListener = OnPrefsChangeListener(context)
                preferences?.registerOnSharedPreferenceChangeListener(changeListener)
            }

            return preferences!!
        }

        /**
         * Removes every key in the file synchronously; Defaults keeps its already loaded values.
         */
        fun clear(context: Context): Boolean {
            return getPreferences(context).edit().clear().commit()
        }

        fun contains(context: Context, key: String): Boolean {
            return getPreferences(context).contains(key)
        }

        /**
         * Returns the stored string, or defValue when the key is absent; reading a key stored as
         * another type throws ClassCastException.
         */
        fun get(context: Context, key: String, defValue: String): String? {
            return getPreferences(context).getString(key, defValue)
        }

        /**
         * Returns every stored entry keyed by name, with values of mixed types.
         */
        fun getAll(context: Context): Map<String, *> {
            return getPreferences(context).all
        }

        fun put(context: Context, key: String, value: Boolean): Boolean {
            return getPreferences(context).edit().putBoolean(key, value).commit()
        }

        fun remove(context: Context, key: String): Boolean {
            return getPreferences(context).edit().remove(key).commit()
        }

        fun get(context: Context, key: String, defValue: Int): Int {
            return getPreferences(context).getInt(key, defValue)
        }

        fun put(context: Context, key: String, value: Float): Boolean {
            return getPreferences(context).edit().putFloat(key, value).commit()
        }

        fun get(context: Context, key: String, defValue: Boolean): Boolean {
            return getPreferences(context).getBoolean(key, defValue)
        }

        fun put(context: Context, key: String, value: Int): Boolean {
            return getPreferences(context).edit().putInt(key, value).commit()
        }

        fun get(context: Context, key: String, defValue: Float): Float {
            return getPreferences(context).getFloat(key, defValue)
        }

        fun put(context: Context, key: String, value: Long): Boolean {
            return getPreferences(context).edit().putLong(key, value).commit()
        }

        fun get(context: Context, key: String, defValue: Long): Long {
            return getPreferences(context).getLong(key, defValue)
        }

        fun put(context: Context, key: String, value: String): Boolean {
            return getPreferences(context).edit().putString(key, value).commit()
        }

        fun get(context: Context, key: String, defValue: Set<String>): Set<String>? {
            return getPreferences(context).getStringSet(key, defValue)
        }

        fun put(context: Context, key: String, value: Set<String>): Boolean {
            return getPreferences(context).edit().putStringSet(key, value).commit()
        }

        /**
         * Receives the context only as a constructor argument and does not keep it.
         */
        class OnPrefsChangeListener(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            }
        }
    }
}

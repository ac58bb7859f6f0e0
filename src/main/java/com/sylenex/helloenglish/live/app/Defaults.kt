/*
 * Lazily created singleton holding the user's language and course settings, read once from Prefs
 * when first requested; later Prefs writes do not update its fields.
 */
package com.sylenex.helloenglish.live.app

import com.sylenex.helloenglish.live.app.prefs.Prefs

class Defaults private constructor() {
    companion object {
        private var instance: Defaults? = null

        @Suppress("MemberVisibilityCanBePrivate")
        val ORG_SYLENEX = 0

        fun get(): Defaults {
            if (instance == null) {
                instance = Defaults()
            }

            return instance!!
        }
    }

    var fromLanguage: String? = null
    var toLanguage: String? = null
    var fromLanguageId: Int = 0
    var toLanguageId: Int = 0
    var courseId: Int = 0
    var organizationId: Int = 0
    var tabletFontSizeScaleFactor: Float = 1.5f

    /**
     * Needs CAApplication.onCreate to have run first; missing keys give empty language names and
     * zero ids, while organizationId and the scale factor keep their defaults.
     */
    init {
        val context = CAApplication.get()
        fromLanguage = Prefs.get(context, Prefs.keyFromLanguage, "")
        toLanguage = Prefs.get(context, Prefs.keyToLanguage, "")
        fromLanguageId = Prefs.get(context, Prefs.keyFromLanguageId, 0)
        toLanguageId = Prefs.get(context, Prefs.keyToLanguageId, 0)
        courseId = Prefs.get(context, Prefs.keyCourseId, 0)
    }
}

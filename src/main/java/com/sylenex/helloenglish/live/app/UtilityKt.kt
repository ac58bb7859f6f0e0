/*
 * Checks whether a whole string matches Android's email address pattern.
 */
@file:JvmName("UtilityKt")

package com.sylenex.helloenglish.live.app

import android.util.Patterns

internal fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

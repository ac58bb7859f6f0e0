/*
 * Base activity; subclasses override showNavigationUp, which returns false unless overridden.
 */
package com.sylenex.helloenglish.live.app

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity

@SuppressLint("Registered")
abstract class CAActivity : AppCompatActivity() {

    open fun showNavigationUp(): Boolean {
        return false
    }
}

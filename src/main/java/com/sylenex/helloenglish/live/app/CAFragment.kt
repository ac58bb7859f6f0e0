/*
 * Base fragment offering an empty onVisibilityChange hook for subclasses to override.
 */
package com.sylenex.helloenglish.live.app

import androidx.fragment.app.Fragment

abstract class CAFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onVisibilityChange(visible: Boolean) {
    }
}

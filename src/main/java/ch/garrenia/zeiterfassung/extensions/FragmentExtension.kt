/*
 * Gives a fragment's view lifecycle owner, or null when its view does not currently exist.
 */
package ch.garrenia.zeiterfassung.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

fun Fragment.safeViewLifecycleOwner(): LifecycleOwner? {
    return try {
        this.viewLifecycleOwner
    } catch (e: IllegalStateException) {
        null
    }
}

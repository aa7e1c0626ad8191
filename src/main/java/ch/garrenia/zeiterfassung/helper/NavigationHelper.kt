package ch.garrenia.zeiterfassung.helper

import android.view.Menu
import androidx.navigation.NavDestination

object NavigationHelper {
    /**
     * The destination itself or the nearest graph above it that has an item in the menu (the
     * drawer's items carry the ids of the modules' nested graphs); null if there is none.
     */
    fun getMenuParentGraph(destination: NavDestination, menu: Menu): NavDestination? {
        var current: NavDestination? = destination
        while (current != null) {
            if (menu.findItem(current.id) != null) {
                return current
            }
            current = current.parent
        }
        return null
    }
}

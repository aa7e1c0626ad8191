/*
 * Adapts a Boolean-returning lambda to AppBarConfiguration's navigate-up listener, returning the
 * lambda's result.
 */
package ch.garrenia.zeiterfassung.activities.main

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListener(
    private val function: () -> Boolean
) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return function()
    }
}

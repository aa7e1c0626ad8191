/*
 * Marks the login or profile drawer item as checked, based on the parent graph of the activity's
 * current navigation destination and the login flag captured at construction. When neither case
 * matches, the drawer's checked item is left unchanged.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.view.View
import ch.garrenia.zeiterfassung.R
import com.google.android.material.navigation.NavigationView

/**
 * Runnable that sets login/profile-related navigation items based on current destination and login state.
 */
class LoginNavCheckRunnable(
    private val view: View,
    private val activity: MainActivity,
    private val isLoggedIn: Boolean?
) : Runnable {

    override fun run() {
        // The cast throws ClassCastException if the view is not a NavigationView.
        view as NavigationView

        val currentDest = activity.navController.currentDestination
        val currentParentId = currentDest?.parent?.id

        // A null login flag matches neither branch, so nothing is checked.
        when {
            currentParentId != null &&
                    currentParentId == R.id.main_nav_graph_profile &&
                    isLoggedIn == true ->
                view.setCheckedItem(R.id.main_nav_graph_profile)

            currentParentId != null &&
                    currentParentId == R.id.main_nav_graph_login &&
                    isLoggedIn == false ->
                view.setCheckedItem(R.id.main_nav_graph_login)

            else -> Unit
        }
    }
}

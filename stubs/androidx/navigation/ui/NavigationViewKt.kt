/*
 * Stand-in for the part of androidx.navigation:navigation-ui-ktx that the app uses (no registry
 * here serves the -ktx artifact): Kotlin extensions that hand on to NavigationUI from the served
 * navigation-ui.
 */
package androidx.navigation.ui

import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

/**
 * Sets up a NavigationView for use with a NavController: a tapped item navigates to the
 * destination of its id, and the item of the current destination is checked.
 */
fun NavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}

/*
 * Stand-in for the part of androidx.navigation:navigation-ui-ktx that the app uses (no registry
 * here serves the -ktx artifact): Kotlin extensions that hand on to NavigationUI from the served
 * navigation-ui.
 */
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

/**
 * Sets up the action bar of this activity for use with a NavController: its title follows the
 * destination's label and its Up button follows the configuration's top-level destinations.
 */
fun AppCompatActivity.setupActionBarWithNavController(
    navController: NavController,
    configuration: AppBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
) {
    NavigationUI.setupActionBarWithNavController(this, navController, configuration)
}

/*
 * Stand-in for the part of androidx.navigation:navigation-ui-ktx that the app uses (no registry
 * here serves the -ktx artifact): Kotlin extensions that hand on to NavigationUI from the served
 * navigation-ui.
 */
package androidx.navigation.ui

import androidx.navigation.NavController

/**
 * Handles the Up button: navigates up, or opens the configuration's openable layout (the drawer)
 * on a top-level destination.
 */
fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean =
    NavigationUI.navigateUp(this, appBarConfiguration)

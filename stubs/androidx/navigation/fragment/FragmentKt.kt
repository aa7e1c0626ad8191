/*
 * Stand-in for the part of androidx.navigation:navigation-fragment-ktx that the app uses (no
 * registry here serves the -ktx artifact): Kotlin extensions that hand on to NavHostFragment from
 * the served navigation-fragment.
 */
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/**
 * The NavController of the NavHostFragment this fragment sits in.
 */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

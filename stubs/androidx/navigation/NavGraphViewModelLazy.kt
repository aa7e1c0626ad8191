/*
 * Stand-in for the part of androidx.navigation:navigation-fragment-ktx that the app uses (no
 * registry here serves the -ktx artifact): navGraphViewModels, handing on to the served
 * navigation-runtime (NavBackStackEntry's ViewModelStore) and fragment-ktx (createViewModelLazy).
 */
package androidx.navigation

import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

/**
 * A ViewModel scoped to the navigation graph [navGraphId], which must be on the back stack when
 * the ViewModel is first used: every destination of that graph gets the same instance, and it is
 * cleared when the graph leaves the back stack.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(
    @IdRes navGraphId: Int,
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val backStackEntry by lazy {
        findNavController().getBackStackEntry(navGraphId)
    }
    return createViewModelLazy(
        VM::class,
        { backStackEntry.viewModelStore },
        { factoryProducer?.invoke() ?: backStackEntry.defaultViewModelProviderFactory }
    )
}

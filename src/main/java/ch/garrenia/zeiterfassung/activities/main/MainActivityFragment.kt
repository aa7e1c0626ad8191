/*
 * Base for the main activity's fragments that gives each subclass the activity-scoped
 * MainViewModel, hides the keyboard for every view it registers when the fragment stops, and
 * resolves the server base URL. The URL comes from the application's repository manager when one
 * is present, otherwise from string resources.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.helper.KeyboardHelper

abstract class MainActivityFragment : Fragment {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    protected val activityViewModel by activityViewModels<MainViewModel>()

    /**
     * Subclasses add views here, and hideKeyboard passes each one to KeyboardHelper.
     */
    protected val hideKeyboardViews = mutableListOf<View>()

    @Suppress("unused")
    val mainActivity: MainActivity? get() = activity as? MainActivity

    val intranetApplication: IntranetApplication? get() = activity?.application as? IntranetApplication

    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }

    protected open fun hideKeyboard() {
        hideKeyboardViews.forEach { hiddenView ->
            KeyboardHelper.hideKeyboard(hiddenView)
        }
    }

    /**
     * Falls back to the URL template filled with the default customer when the application is not
     * an IntranetApplication, or when its repositoryManager or baseUrl is null.
     */
    protected fun requireBaseUrl(): String =
        intranetApplication?.repositoryManager?.baseUrl
            ?: getString(R.string.base_url_template, getString(R.string.base_url_default_customer))
}

/*
 * Shows the web-view timelog module and, when loading its URL fails, logs the error and shows a
 * long toast.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogWV.start

import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.WebViewModuleFragment

import timber.log.Timber

class StartFragment : WebViewModuleFragment(WebViewModuleFragment.WebViewModule.TIMELOG) {

  override fun failedToLoad(e: Exception?) {
    if (Timber.treeCount() > 0) {
      Timber.e(e, "couldn't load timelog url.")
    }

    // Waiting for the CREATED state defers the toast until the fragment's lifecycle allows it.
    lifecycleScope.launchWhenCreated {
      Toast.makeText(context, R.string.timelog_wv_start_error_couldnt_load_url, Toast.LENGTH_LONG)
          .show()
    }
  }
}

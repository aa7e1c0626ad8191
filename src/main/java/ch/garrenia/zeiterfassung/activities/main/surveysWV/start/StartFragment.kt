/*
 * Shows the survey web module in the shared webview fragment; when loading fails, it logs the
 * error and shows a long toast.
 */
package ch.garrenia.zeiterfassung.activities.main.surveysWV.start

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.WebViewModuleFragment
import timber.log.Timber

/**
 * Shows the surveys module as a webview.
 */
class StartFragment : WebViewModuleFragment(WebViewModule.SURVEY) {

    override fun failedToLoad(e: Exception?){
        // Logs only when a Timber tree is planted.
        if(Timber.treeCount() > 0) Timber.e(e, "couldn't load surveys url.")
        // Waits until the lifecycle reaches at least CREATED before showing the toast.
        lifecycleScope.launchWhenCreated {
            Toast.makeText(
                context,
                R.string.surveys_wv_start_error_couldnt_load_url,
                Toast.LENGTH_LONG
            ).show()
        }

    }

}

/*
 * Shows one job's details as HTML in a WebView, with a button that opens the application form. On
 * view creation the loading screen is shown and the selected job id is observed from the shared
 * JobsViewModel. Each non-null id starts setupContent, which fetches raw HTML through loadContent
 * on the IO dispatcher, wraps it with completeHtml, loads it into the WebView and hides the
 * loading screen. The binding lives from onCreateView to onDestroyView, so later code reaches it
 * through null checks. allowClick is set in onResume and cleared by the first accepted click.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.jobs.JobsViewModel
import ch.garrenia.zeiterfassung.databinding.FragmentJobDetailsBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException

import com.squareup.moshi.JsonDataException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class JobDetailsFragment : MainActivityFragment() {
    /**
     * Scoped to the main_nav_graph_jobs graph, so the selected job id comes from whichever
     * fragment in that graph set it.
     */
    private val jobsViewModel: JobsViewModel by navGraphViewModels(R.id.main_nav_graph_jobs)

    /**
     * False until onResume and again after the first accepted click, so repeated taps before
     * navigation finishes are ignored.
     */
    private var allowClick: Boolean = false

    var binding: FragmentJobDetailsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentJobDetailsBinding.inflate(inflater, container, false)
        setupWebView(binding.jobDetailsWebview)
        setupApplyButton(binding.jobDetailsApplyButton)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading screen is hidden once the content has loaded or failed to load.
        mainActivity?.setLoadingScreenVisibility(true)
        // Bound to the view lifecycle, so the observer goes away with the view; a null id leaves
        // the loading screen shown.
        jobsViewModel.selectedJobId.observe(this.viewLifecycleOwner, { jobId ->
            if (jobId != null) {
                setupContent(jobId)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        binding?.jobDetailsWebview?.onResume()
        allowClick = true
    }

    override fun onPause() {
        binding?.jobDetailsWebview?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The WebView is kept before the binding is cleared so it can still be destroyed; pending
        // coroutines then see a null binding and skip loading.
        val webview = binding?.jobDetailsWebview
        binding = null
        webview?.destroy()
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
        webView.apply {
            settings.javaScriptEnabled = true
        }
    }

    /**
     * Runs in the view's lifecycle scope, so the coroutine is cancelled when the view is
     * destroyed.
     */
    private fun setupContent(jobId: Long) = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        mainActivity?.updateBadgesAsync()
        // Null means loadContent already showed an error or logged out, so nothing is shown.
        val content = loadContent(jobId) ?: run {
            mainActivity?.setLoadingScreenVisibility(false)
            return@launchWhenCreated
        }

        // The HTML is loaded against requireBaseUrl(), so relative links and resources in the job
        // content resolve there.
        binding?.jobDetailsWebview?.loadDataWithBaseURL(requireBaseUrl(), content, "text/html", "UTF-8", "")
        mainActivity?.setLoadingScreenVisibility(false)
    }

    /**
     * Returns the wrapped page on success and null otherwise. A null result from the repository,
     * an IOException or a JsonDataException logs and shows a toast. A UserDeactivatedException
     * logs out without a toast. Other exceptions reach the caller. The return inside let leaves
     * the function directly, so the final null is reached only on failure.
     */
    internal suspend fun loadContent(contentId: Long): String? {
        try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadJobDetailsRemote(contentId)
            }?.let { raw ->
                return withContext(Dispatchers.Default) {
                    completeHtml(raw)
                }
            } ?: run {
                // Logging is skipped when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e("couldn't load jobs content.")
                }
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, getString(R.string.jobs_detail_content_can_not_be_loaded), Toast.LENGTH_LONG)
                        .show()
                }
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load jobs content.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, getString(R.string.jobs_detail_content_can_not_be_loaded), Toast.LENGTH_LONG)
                    .show()
            }
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load jobs content.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(context, getString(R.string.jobs_detail_content_can_not_be_loaded), Toast.LENGTH_LONG)
                    .show()
            }
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            mainActivity?.logout()
        }
        return null
    }

    /**
     * Wraps the fragment in a full UTF-8 document with the app's local CSS in a style element; for
     * example, raw "<p>Hi</p>" ends up as the only body content.
     */
    internal fun completeHtml(raw: String) =
        "<!DOCTYPE html>" +
                " <html>" +
                " <head>" +
                " <meta charset=\"UTF-8\" />" +
                " <style> ${getString(R.string.default_local_css)}" +
                "</style>" +
                " </head>" +
                " <body> " +
                raw +
                "</body>" +
                " </html> "

    private fun setupApplyButton(button: Button) {
        // Visibility is decided once, when the view is created.
        button.isVisible = shouldApplyButtonBeVisible()
        button.setOnClickListener {
            if (Timber.treeCount() > 0) {
                Timber.v("jobDetailsApplyButton clicked. allowClick: $allowClick")
            }
            if (!allowClick) {
                return@setOnClickListener
            }
            allowClick = false

            findNavController().navigate(JobDetailsFragmentDirections.actionShowJobApplicationForm())
        }
    }

    /**
     * True only when the resource flag is set and the customer base URL equals the default
     * customer URL; a missing repositoryManager compares as null and gives false.
     */
    private fun shouldApplyButtonBeVisible(): Boolean =
            resources.getBoolean(R.bool.jobs_apply_button_visible) &&
                    getString(R.string.base_url_default_customer) == intranetApplication?.repositoryManager?.baseUrlCustomer

}

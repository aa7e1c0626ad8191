/*
 * Shows a web page for one module inside a JavaScript-enabled WebView, fetching the page URL from
 * the repository manager on a background thread. Creating the view sets up the WebView, then a
 * coroutine shows the loading screen, loads the URL and sets the action bar title. On network or
 * JSON errors, or no result, subclasses handle failedToLoad. Resume, pause and destroy calls are
 * passed on to the WebView.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import ch.garrenia.zeiterfassung.CustomWebViewClient
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.databinding.FragmentWebViewBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Subclasses choose the module and decide how a failed load is reported.
 */
abstract class WebViewModuleFragment(private val wvModule: WebViewModule) : MainActivityFragment() {
	private var binding: FragmentWebViewBinding? = null

	enum class WebViewModule {
		TIMELOG,
		SURVEY
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val binding = FragmentWebViewBinding.inflate(inflater, container, false)
		val webView: WebView = binding.webViewModuleWebView

		setupWebView(webView)

		this.binding = binding
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		mainActivity?.setLoadingScreenVisibility(true)
		loadUrl()
	}

	override fun onResume() {
		super.onResume()
		binding?.webViewModuleWebView?.onResume()
	}

	override fun onPause() {
		binding?.webViewModuleWebView?.onPause()
		super.onPause()
	}

	override fun onDestroyView() {
		val webView = binding?.webViewModuleWebView
		// Binding is cleared before destroy so later binding?. calls skip the destroyed WebView.
		binding = null
		webView?.destroy()
		super.onDestroyView()
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun setupWebView(webView: WebView) {
		webView.settings.javaScriptEnabled = true
		webView.webViewClient = CustomWebViewClient()
		// This flag is static, so it applies to every WebView in the process.
		WebView.setWebContentsDebuggingEnabled(
			resources.getBoolean(
				R.bool.is_debug
			)
		)
	}

	/**
	 * The view lifecycle scope cancels this coroutine when the view is destroyed.
	 */
	private fun loadUrl() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
		val wvUrl = try {
			withContext(Dispatchers.IO) {
				// A missing application or repository manager yields null, which is treated as a
				// failure below.
				intranetApplication?.repositoryManager?.loadWVUrlRemote(wvModule)
					?: return@withContext null
			}
		} catch (e: IOException) {
			failedToLoad(e)
			mainActivity?.setLoadingScreenVisibility(false)
			return@launchWhenCreated
		} catch (e: JsonDataException) {
			failedToLoad(e)
			mainActivity?.setLoadingScreenVisibility(false)
			return@launchWhenCreated
		} catch (e: UserDeactivatedException) {
			if (Timber.treeCount() > 0) {
				Timber.i(e, "user deactivated")
			}
			// A deactivated user is logged out without failedToLoad or hiding the loading screen.
			mainActivity?.logout()
			return@launchWhenCreated
		}

		if (wvUrl == null) {
			failedToLoad(null)
			mainActivity?.setLoadingScreenVisibility(false)
			return@launchWhenCreated
		}

		binding?.webViewModuleWebView?.loadUrl(wvUrl.url)
		mainActivity?.setLoadingScreenVisibility(false)
		// A null title leaves the action bar title unchanged.
		wvUrl.title?.let { mainActivity?.setActionBarTitle(it) }
	}

	abstract fun failedToLoad(e: Exception?)
}

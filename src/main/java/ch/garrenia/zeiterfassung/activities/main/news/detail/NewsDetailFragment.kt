/*
 * Shows one news item in a WebView and lets the user switch to a list of its attached documents,
 * each of which is downloaded into a file and handed to another app. The shared NewsViewModel
 * supplies the selected id; setupContent loads the detail off the main thread, renders its HTML
 * body with local CSS and fills the documents list that the adapter reads. openDocumentsList flips
 * between web view and list, and the isNewsVisible flag it sets drives both the options menu and
 * the back-press callback. Opening a document runs through onDocumentClicked, createFile, a remote
 * download, a FileProvider URI and an intent, with temporaryFile keeping the last opened file
 * until the user returns and documentClickable blocking a second tap until that cycle ends.
 */
package ch.garrenia.zeiterfassung.activities.main.news.detail

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.news.NewsViewModel
import ch.garrenia.zeiterfassung.data.NewsDetail
import ch.garrenia.zeiterfassung.data.NewsDocument
import ch.garrenia.zeiterfassung.databinding.FragmentNewsDetailBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.extensions.safeViewLifecycleOwner
import ch.garrenia.zeiterfassung.helper.DocumentsIntentHelper

import com.squareup.moshi.JsonDataException

import java.io.File
import java.io.IOException
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class NewsDetailFragment : MainActivityFragment() {
    /**
     * Scoped to the news navigation graph, so the id selected on the news list screen is visible
     * here.
     */
    private val newsViewModel: NewsViewModel by navGraphViewModels(R.id.main_nav_graph_news)

    /**
     * Set only between onCreateView and onDestroyView; every access is null-safe, so coroutine
     * work that finishes after the view is gone touches nothing.
     */
    private var binding: FragmentNewsDetailBinding? = null

    private var adapter: NewsDocumentListAdapter? = null
    /**
     * The adapter holds this same list instance; setupContent mutates it in place and then
     * notifies, so it must never be reassigned.
     */
    private val documents: MutableList<NewsDocument> = mutableListOf()

    /**
     * Becomes true only once a loaded news item has at least one document; while false,
     * onCreateOptionsMenu inflates nothing.
     */
    private var showMenu: Boolean = false

    /**
     * True while the WebView is shown and false while the document list is shown;
     * openDocumentsList reads it back from the WebView's visibility after each toggle.
     */
    private var isNewsVisible: Boolean = true
    /**
     * Enabled only while the list is shown, so the back button returns to the news text instead of
     * leaving the fragment.
     */
    private var onBackPressedCallback: OnBackPressedCallback? = null

    /**
     * Last downloaded document, kept while the external app reads it through the granted URI; it
     * is deleted on the next onResume, in onDestroy, or when a newer document replaces it.
     */
    private var temporaryFile: File? = null

    /**
     * Starts false, so taps before the first onResume are ignored; onDocumentClicked clears it,
     * and only onResume or onDocumentFailedToOpen set it back.
     */
    private var documentClickable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Registered with this fragment as lifecycle owner and enabled only when the list is
        // shown, which is never the case at creation because isNewsVisible starts true.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this, !isNewsVisible) {
                openDocumentsList()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both views are configured before the binding is stored; the adapter is created here
        // against the shared documents list.
        val fragmentBinding = FragmentNewsDetailBinding.inflate(inflater, container, false)
        val webView = fragmentBinding.newsDetailWebView
        setupWebView(webView)
        val recyclerView = fragmentBinding.newsDetailDocumentListRecyclerView
        setupRecyclerView(recyclerView)
        binding = fragmentBinding
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden again by setupContent on both success and failure.
        mainActivity?.setLoadingScreenVisibility(true)

        // Each non-null id triggers a fresh load; observing with the view lifecycle stops updates
        // once the view is destroyed.
        newsViewModel.selectedNewsId.observe(viewLifecycleOwner) { newsId ->
            newsId?.let { setupContent(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the WebView onPause in onPause, so page timers and scripts only run while
        // the fragment is resumed.
        binding?.newsDetailWebView?.onResume()

        mainActivity?.setActionBarTitle(getString(R.string.news_detail_title_text))

        // Coming back from the viewer app ends the use of the last opened document, so its file is
        // removed; File.delete reports failure by its return value, only a denied permission check
        // throws.
        try {
            temporaryFile?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "couldn't delete file")
            }
        }
        temporaryFile = null

        // Re-enables document taps after the viewer app returns.
        documentClickable = true
    }

    override fun onDestroyView() {
        // The WebView is taken before clearing the binding and destroyed afterwards, so nothing
        // can reach a destroyed WebView through the binding.
        val webView = binding?.newsDetailWebView
        binding = null
        webView?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Same cleanup as onResume, for when the fragment goes away without resuming again.
        try {
            temporaryFile?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "couldn't delete file")
            }
        }
        temporaryFile = null

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Exactly one of the two items is visible and enabled: show documents while the news text
        // is shown, show news while the list is shown. invalidateOptionsMenu reruns this after
        // every change.
        if (showMenu) {
            inflater.inflate(R.menu.news_documents, menu)
            val showDocumentsItem = menu.findItem(R.id.news_documents_show_documents)
            showDocumentsItem.isVisible = isNewsVisible
            showDocumentsItem.isEnabled = isNewsVisible
            val showNewsItem = menu.findItem(R.id.news_documents_show_news)
            showNewsItem.isVisible = !isNewsVisible
            showNewsItem.isEnabled = !isNewsVisible
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow first leaves the document list; only while the news text is shown does
            // it fall through to default navigation.
            android.R.id.home -> {
                if (!isNewsVisible) {
                    openDocumentsList()
                    return true
                }
                super.onOptionsItemSelected(item)
            }

            // Both items call the same toggle, which is correct because only the item matching the
            // current view is visible.
            R.id.news_documents_show_documents -> {
                openDocumentsList()
                true
            }

            R.id.news_documents_show_news -> {
                openDocumentsList()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        binding?.newsDetailWebView?.onPause()

        super.onPause()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
        val settings = webView.settings
        // Scripts may open windows; onCreateWindow below decides what happens to them.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Dialog and user-gesture windows get the default WebChromeClient behavior, which
                // returns false and creates no window.
                if (isDialog || isUserGesture) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }

                // windows opened by script are handed to a helper view that opens their url in a custom tab
                val newWebView = WebView(requireContext())
                // This helper never renders a page: its first navigation is intercepted, opened in
                // a custom tab, and the helper is destroyed.
                newWebView.webViewClient = object : WebViewClient() {

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // The request-based callback is used on newer WebView versions and the
                        // string one on older ones; both route to one handler so behavior matches.
                        return sharedShouldOverrideUrlLoading(view, request?.url?.toString())
                    }

                    @Suppress("OverridingDeprecatedMember")
                    @Deprecated(message = "Deprecated in Java")
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        return sharedShouldOverrideUrlLoading(view, url)
                    }

                    private fun sharedShouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
                        view?.destroy()
                        // True tells the WebView not to load the url itself.
                        return true
                    }
                }

                // The transport carried by resultMsg is how the WebView learns which view hosts
                // the new window; sending the message completes creation so the helper receives
                // the window's first navigation.
                val transport = resultMsg?.obj as? WebView.WebViewTransport
                transport?.webView = newWebView
                resultMsg?.sendToTarget()

                return true
            }
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // The adapter reports clicks by list index, which onDocumentClicked resolves against
        // documents.
        adapter = NewsDocumentListAdapter(documents, ::onDocumentClicked)

        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter
    }

    /**
     * launchWhenCreated runs the body only while the view lifecycle is at least created, and the
     * job belongs to the view's scope, so it is cancelled when the view is destroyed.
     */
    private fun setupContent(newsId: Long) = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        mainActivity?.updateBadgesAsync()

        // A null result means loadContent has already informed the user with a toast or a logout,
        // so only the loading screen is cleared here.
        val newsDetail = loadContent(newsId) ?: run {
            mainActivity?.setLoadingScreenVisibility(false)
            return@launchWhenCreated
        }

        // The body fragment is wrapped into a full page, and the base URL from requireBaseUrl lets
        // relative links and images in the body resolve against it.
        binding?.newsDetailWebView?.loadDataWithBaseURL(
            requireBaseUrl(),
            newsDetail.htmlBody.completeHtml(),
            "text/html",
            "UTF-8",
            ""
        )

        // Replaced in place because the adapter holds this same list.
        documents.clear()
        documents += newsDetail.documents

        adapter?.let {
            // The notification is posted to the RecyclerView's queue, so it runs later on the UI
            // thread rather than inside this call.
            binding?.newsDetailDocumentListRecyclerView?.post {
                adapter?.notifyDataSetChanged()
            }
        }

        showMenu = newsDetail.documents.isNotEmpty()
        activity?.invalidateOptionsMenu()

        mainActivity?.setLoadingScreenVisibility(false)
    }

    /**
     * Returns the detail or null. The remote call runs on the IO dispatcher; a null result, an
     * IOException and malformed JSON each end in a logged error and a long toast, while a
     * deactivated user is logged out without a toast. Any other exception propagates to the
     * caller's coroutine.
     */
    private suspend fun loadContent(newsId: Long): NewsDetail? {
        try {
            val data = withContext(Dispatchers.IO) {
                // A missing application or repository manager also yields null and is handled like
                // a failed load.
                intranetApplication?.repositoryManager?.loadNewsContentRemote(newsId)
            }
            if (data == null) {
                if (Timber.treeCount() > 0) {
                    Timber.e("couldn't load news content.")
                }
                // The toast is shown on the main dispatcher regardless of which dispatcher this
                // suspend function resumes on.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        getString(R.string.news_detail_content_can_not_be_loaded),
                        Toast.LENGTH_LONG
                    ).show()
                }

                return null
            }

            return data
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load news content.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.news_detail_content_can_not_be_loaded),
                    Toast.LENGTH_LONG
                ).show()
            }
            return null
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "couldn't load news content.")
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    getString(R.string.news_detail_content_can_not_be_loaded),
                    Toast.LENGTH_LONG
                ).show()
            }
            return null
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            mainActivity?.logout()
            return null
        }
    }

    /**
     * Example: body "<p>Hi</p>" becomes "<!DOCTYPE html> <html> <head> ... </head> <body>
     * <p>Hi</p> </body> </html> ", where the head comes from createHtmlHead. The body is inserted
     * unescaped, so it must already be HTML.
     */
    private fun String.completeHtml(): String {
        val sb = StringBuilder()
        sb.append("<!DOCTYPE html> ")
        sb.append("<html> ")
        sb.append("<head> ")
        sb.createHtmlHead()
        sb.append("</head> ")
        sb.append("<body> ")
        sb.append(this)
        sb.append("</body> ")
        sb.append("</html> ")
        return sb.toString()
    }

    /**
     * Declares UTF-8 and inlines the app's default stylesheet from string resources, so the page
     * is styled without any network request.
     */
    private fun StringBuilder.createHtmlHead() = apply {
        append("<meta charset=\"UTF-8\" /> ")
        append("<style> ")
        append(getString(R.string.default_local_css))
        append("</style> ")
    }

    /**
     * Toggles rather than only opening: each call flips both views, so calling it from the list
     * returns to the news text. Without a binding, only the menu and back callback are refreshed.
     */
    private fun openDocumentsList() {
        binding?.let {
            it.newsDetailWebView.visibility =
                if (it.newsDetailWebView.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            it.newsDetailDocumentListRecyclerView.visibility =
                if (it.newsDetailDocumentListRecyclerView.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            isNewsVisible = it.newsDetailWebView.visibility == View.VISIBLE
        }

        activity?.invalidateOptionsMenu()
        onBackPressedCallback?.isEnabled = !isNewsVisible
    }

    /**
     * Steps run in a fixed order: create an empty target file, download into it, swap it in as
     * temporaryFile, wrap it in a content URI and start a viewer. Every failure restores the UI
     * through onDocumentFailedToOpen; on success, taps stay blocked until onResume.
     */
    fun onDocumentClicked(index: Int) {
        if (!documentClickable) {
            return
        }
        documentClickable = false

        // Uses the fragment's scope, not the view's, so a running download is not cancelled when
        // only the view is recreated.
        lifecycleScope.launchWhenCreated {
            mainActivity?.setLoadingScreenVisibility(true)

            // getOrNull guards against an index from a stale adapter position after the list was
            // replaced.
            val document = documents.getOrNull(index)
            if (document == null) {
                if (Timber.treeCount() > 0) {
                    Timber.e("index $index does not exist in list with size ${documents.size}")
                }
                // False because temporaryFile still belongs to the previous open and has not been
                // touched yet.
                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            }

            val mimeType = document.mimeType

            // createFile returns null when there is no context or no external documents directory.
            val file = try {
                withContext(Dispatchers.IO) {
                    createFile(document.fileName, mimeType)
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't create temp File.")
                }
                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't create temp File.")
                }
                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            }
            if (file == null) {
                if (Timber.treeCount() > 0) {
                    Timber.e("couldn't create temp File.")
                }
                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            }

            val doc = try {
                withContext(Dispatchers.IO) {
                    intranetApplication?.repositoryManager?.loadDocumentRemote(
                        document.url,
                        mimeType,
                        file
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't load document.")
                }

                // This empty or partly written file is not temporaryFile yet, so it is removed
                // directly here.
                try {
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0) {
                        Timber.w(e, "couldn't delete file")
                    }
                }

                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't load document.")
                }

                try {
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0) {
                        Timber.w(e, "couldn't delete file")
                    }
                }

                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: UserDeactivatedException) {
                if (Timber.treeCount() > 0) {
                    Timber.i(e, "user deactivated")
                }
                // Logout replaces the usual error handling, so no toast is shown.
                mainActivity?.logout()
                return@launchWhenCreated
            }
            if (doc == null) {
                if (Timber.treeCount() > 0) {
                    Timber.e("couldn't load document.")
                }

                try {
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0) {
                        Timber.w(e, "couldn't delete file")
                    }
                }

                onDocumentFailedToOpen(false)
                return@launchWhenCreated
            }

            // The previous document is deleted only once a new one is ready to replace it.
            try {
                temporaryFile?.delete()
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0) {
                    Timber.w(e, "can't delete old file.")
                }
            }
            temporaryFile = doc

            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this file's directory, otherwise getUriForFile throws IllegalArgumentException.
            val uri = try {
                FileProvider.getUriForFile(
                    requireContext(),
                    "ch.garrenia.zweifel_intranet",
                    doc
                )
            } catch (e: IllegalArgumentException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't create public Uri for file.")
                }
                // True because the downloaded file is already stored in temporaryFile and will not
                // be opened.
                onDocumentFailedToOpen(true)
                return@launchWhenCreated
            }

            // HTML documents are opened with a URL intent, every other type with an intent
            // carrying its mime type.
            val intent = if (mimeType == "text/html") {
                DocumentsIntentHelper.createUrlIntent(uri)
            } else {
                DocumentsIntentHelper.createIntentWithMimeType(uri, mimeType)
            }
            // Grants the receiving app read access to this one content URI; assigning replaces any
            // flags the helper set.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            // A handler is checked for first, but ActivityNotFoundException is still caught
            // because the check and the start are separate steps.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                try {
                    startActivity(intent)
                    // Taps stay blocked here; onResume re-enables them when the user returns from
                    // the viewer.
                    mainActivity?.setLoadingScreenVisibility(false)
                } catch (e: ActivityNotFoundException) {
                    if (Timber.treeCount() > 0) {
                        Timber.w(e, "couldn't open url $uri for mimeType $mimeType")
                    }
                    onDocumentFailedToOpen(true)
                }
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.w("couldn't open url $uri for mimeType $mimeType")
                }
                onDocumentFailedToOpen(true)
            }
        }
    }

    /**
     * Creates an empty file in the app's external documents directory, replacing any file of the
     * same name. Example: a blank name with mime type "application/pdf" gives "<current
     * millis>.pdf", a mime type without a slash is used whole as the extension, and "a/b.pdf"
     * becomes "a%2Fb.pdf".
     */
    @Throws(IOException::class, SecurityException::class)
    fun createFile(fileName: String?, mimeType: String): File? {
        // the separator is encoded so the name stays inside the documents directory
        val name = if (fileName.isNullOrBlank()) {
            "${System.currentTimeMillis()}.${mimeType.split("/").last()}"
        } else {
            fileName.replace(File.separator, URLEncoder.encode(File.separator, "UTF-8"))
        }

        var file: File? = null
        context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.let { directory ->
            file = File(directory, name)
        }

        file?.let {
            // An existing file is deleted first because createNewFile returns false and leaves the
            // old content in place when the file already exists.
            if (it.exists()) {
                it.delete()
            }
            it.createNewFile()
            // Also queued for deletion when the VM exits normally, on top of the explicit
            // deletions elsewhere.
            it.deleteOnExit()
        }

        return file
    }

    /**
     * Restores the UI after a failed open by hiding the loading screen, re-enabling taps and
     * showing a toast. Pass true only when temporaryFile already holds the file from this failed
     * attempt.
     */
    private fun onDocumentFailedToOpen(shouldDeleteTemporaryFile: Boolean) {
        if (shouldDeleteTemporaryFile) {
            try {
                temporaryFile?.delete()
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0) {
                    Timber.w(e, "file couldn't be deleted.")
                }
            }
            temporaryFile = null
        }
        mainActivity?.setLoadingScreenVisibility(false)
        documentClickable = true
        // The toast is launched only while a view lifecycle still exists, so a failure that
        // arrives after the view is gone stays silent.
        safeViewLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
            Toast.makeText(
                context,
                R.string.news_detail_error_cant_open_file,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

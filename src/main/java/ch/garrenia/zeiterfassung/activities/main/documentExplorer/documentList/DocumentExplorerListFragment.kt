/*
 * Shows the contents of one remote document directory as a searchable list and opens a chosen file
 * in another app. Arguments give the directory path and title; when the view is created, a
 * coroutine loads the entries on the IO dispatcher into a complete list and a filtered list. The
 * adapter shares the filtered list instance, so search rebuilds it in place and posts a refresh. A
 * directory tap navigates with the path and title. A file tap downloads into a file under the
 * external documents directory, exposes it through FileProvider and starts a viewer intent, while
 * documentClickable blocks other taps until onResume or a failure.
 */
package ch.garrenia.zeiterfassung.activities.main.documentExplorer.documentList

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.DocumentExplorerElement
import ch.garrenia.zeiterfassung.databinding.FragmentDocumentExplorerListBinding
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

class DocumentExplorerListFragment : MainActivityFragment() {

    /**
     * Null from onDestroyView until the next onCreateView; every access uses safe calls, so
     * coroutines that finish after the view is gone skip their UI updates.
     */
    private var binding: FragmentDocumentExplorerListBinding? = null

    /**
     * Assigned in setupRecyclerView during onCreateView; loadDirectory and search post
     * notifications to it, so they must not run before the view is created.
     */
    private lateinit var adapter: DocumentExplorerListAdapter

    /**
     * Passed unchanged, even when null, to the repository load call.
     */
    private var directoryPath: String? = null
    private var directoryTitle: String? = null

    /**
     * Most recent download handed to an external viewer; it is kept until this fragment resumes,
     * is destroyed or replaces it with the next download, so the viewer can still read it
     * meanwhile.
     */
    private var temporaryFile: File? = null

    /**
     * Unfiltered result of the last successful load; search always filters from this list, never
     * from the filtered one.
     */
    private val currentCompleteList: MutableList<DocumentExplorerElement> = mutableListOf()
    /**
     * The same instance is given to the adapter, so it is only cleared and refilled, never
     * reassigned, or the list would stop updating.
     */
    private val currentFilteredList: MutableList<DocumentExplorerElement> = mutableListOf()

    /**
     * Starts false, so taps are ignored until the first onResume; each accepted tap sets it false
     * again.
     */
    private var documentClickable: Boolean = false

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The two-argument getString also falls back to the current value when the key maps to
        // null.
        arguments?.let {
            if (it.containsKey("directoryPath")) {
                directoryPath = it.getString("directoryPath", directoryPath)
            }
            if (it.containsKey("directoryTitle")) {
                directoryTitle = it.getString("directoryTitle", directoryTitle)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentDocumentExplorerListBinding.inflate(inflater, container, false).apply {
            setupRecyclerView(documentExplorerListRecyclerView)
            setupSearchField(documentExplorerListSearchTextInputEditText)
            // hideKeyboardViews comes from the base class and is cleared in onDestroyView so it
            // holds no views of a destroyed layout.
            hideKeyboardViews.add(documentExplorerListSearchTextInputEditText)
        }

        mainActivity?.setActionBarVisibility(true)
        // Hidden again at the end of loadDirectory, including after load errors, because loadAsync
        // catches them and returns normally.
        mainActivity?.setLoadingScreenVisibility(true)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        directoryTitle?.let { mainActivity?.setActionBarTitle(it) }
        loadDirectory(directoryPath)
    }

    override fun onResume() {
        super.onResume()
        // Moving focus off the search field triggers its focus listener, which hides the keyboard.
        binding?.documentExplorerListSearchTextInputEditText?.clearFocus()
        binding?.documentExplorerListBackground?.requestFocus()
        // Once this fragment resumes, the viewer started by filePressed is no longer in front, so
        // its file is deleted and taps are enabled again.
        try {
            temporaryFile?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0)
                Timber.w(e, "couldn't delete file")
        }
        temporaryFile = null
        documentClickable = true
    }

    override fun onDestroyView() {
        this.hideKeyboardViews.clear()
        this.binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        try {
            // Covers the case where the fragment is destroyed without resuming after a file was
            // opened.
            temporaryFile?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0)
                Timber.w(e, "couldn't delete file")
        }
        temporaryFile = null
        super.onDestroy()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // Both callbacks share one flag, so only one navigation or download starts at a time and
        // any further taps are dropped.
        adapter = DocumentExplorerListAdapter(
            currentFilteredList,
            object : DocumentExplorerClickListener {
                override fun onDirectoryClicked(documentExplorerDirectory: DocumentExplorerElement.DocumentExplorerDirectory) {
                    if (!documentClickable) {
                        return
                    }
                    documentClickable = false
                    directoryPressed(documentExplorerDirectory)
                }

                override fun onFileClicked(documentExplorerFile: DocumentExplorerElement.DocumentExplorerFile) {
                    if (!documentClickable) {
                        return
                    }
                    documentClickable = false
                    filePressed(documentExplorerFile)
                }
            }
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    private fun setupSearchField(editText: EditText) {
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
                hideKeyboard()
        }
        editText.addTextChangedListener(object : TextWatcher {
            // Every edit refilters the whole list synchronously on the main thread.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    search(s.toString())
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        })

    }
    //endregion

    //region Load
    private fun loadDirectory(directoryPath: String?) = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        // Runs in the view lifecycle scope, so it is cancelled with the view. On failure loadAsync
        // returns without touching the lists, and the remaining steps still run on the old
        // contents.
        loadAsync(directoryPath)
        binding?.documentExplorerListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
        mainActivity?.setLoadingScreenVisibility(false)
        // The empty-state layout reflects the complete list, so a search with no matches still
        // shows an empty list rather than this layout.
        binding?.documentExplorerNoDataLayout?.root?.visibility = if (currentCompleteList.isNotEmpty()) View.GONE else View.VISIBLE
        // Reapplies text typed while loading was in progress, rebuilding the filtered list from
        // the new complete list.
        search(binding?.documentExplorerListSearchTextInputEditText?.text?.toString() ?: "")
    }

    /**
     * IOException and IllegalStateException are logged and shown as a toast,
     * UserDeactivatedException logs the user out, and a null result is treated like an error.
     * Toasts are switched to the main dispatcher.
     */
    private suspend fun loadAsync(directoryPath: String?) {
        val documents = try {
            withContext(Dispatchers.IO) {
                // Yields null when intranetApplication or its repositoryManager is null, as well
                // as when the load itself returns null.
                intranetApplication?.repositoryManager
                        ?.loadDocumentExplorerDocumentsRemote(directoryPath)
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0)
                Timber.e(e, "couldn't load directory.")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.document_explorer_documents_can_not_be_loaded, Toast.LENGTH_LONG).show()
            }
            return
        } catch (e: IllegalStateException) {
            if (Timber.treeCount() > 0)
                Timber.e(e, "couldn't load directory.")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.document_explorer_documents_can_not_be_loaded, Toast.LENGTH_LONG).show()
            }
            return
        } catch (e: UserDeactivatedException) {
            if (Timber.treeCount() > 0)
                Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return
        }

        if (documents == null) {
            if (Timber.treeCount() > 0)
                Timber.e("couldn't load directory.")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.document_explorer_documents_can_not_be_loaded, Toast.LENGTH_LONG).show()
            }
            return
        }

        // Both lists are replaced only after a non-null result, so a failed reload leaves the
        // previous entries visible.
        this.currentCompleteList.clear()
        this.currentCompleteList.addAll(documents)

        this.currentFilteredList.clear()
        this.currentFilteredList.addAll(documents)
    }
    //endregion

    //region Search
    private fun search(searchTerm: String) {
        // Example: "rep" keeps a directory titled "Reports" and a file whose description contains
        // "report"; an empty term keeps every directory and file, because contains("") is true.
        this.currentFilteredList.clear()
        for (element in this.currentCompleteList) {
            if (element is DocumentExplorerElement.DocumentExplorerDirectory) {
                if (element.title.contains(searchTerm, ignoreCase = true))
                    this.currentFilteredList.add(element)
            } else if (element is DocumentExplorerElement.DocumentExplorerFile) {
                // Files also match on their description; a null description makes the second check
                // false, leaving the title as the only match.
                if (element.title.contains(searchTerm, ignoreCase = true)
                        || element.description?.contains(searchTerm, ignoreCase = true) == true)
                    this.currentFilteredList.add(element)
            }
        }
        binding?.documentExplorerListRecyclerView?.post {
            adapter.notifyDataSetChanged()
        }
    }
    //endregion

    //region Interaction
    private fun directoryPressed(documentExplorerDirectory: DocumentExplorerElement.DocumentExplorerDirectory) {
        val actionDocumentExplorerOpenDirectory = DocumentExplorerListFragmentDirections.actionDocumentExplorerOpenDirectory(
            documentExplorerDirectory.directoryPath,
            documentExplorerDirectory.title
        )
        // The action carries the tapped directory's path and title, which are read back from the
        // arguments in onCreate.
        findNavController().navigate(actionDocumentExplorerOpenDirectory)
    }

    /**
     * Runs in the fragment's lifecycle scope rather than the view's. Steps: create an empty target
     * file, download into it, replace the tracked temporary file, wrap it in a content URI and
     * start a viewer.
     */
    private fun filePressed(documentExplorerFile: DocumentExplorerElement.DocumentExplorerFile) = lifecycleScope.launchWhenCreated {
        mainActivity?.setLoadingScreenVisibility(true)

        val mimeType = documentExplorerFile.mimeType

        val file: File =
            try {
                withContext(Dispatchers.IO) {
                    // Null when no external files directory is available, which leads to the elvis
                    // branch below.
                    createFile(documentExplorerFile.fileName, mimeType)
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0)
                    Timber.e(e, "couldn't create temp File.")
                // False because the new file is not tracked yet; temporaryFile still refers to an
                // earlier download.
                onFileFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0)
                    Timber.e(e, "couldn't create temp File.")
                onFileFailedToOpen(false)
                return@launchWhenCreated
            } ?: kotlin.run {
                if (Timber.treeCount() > 0)
                    Timber.e("couldn't create temp File.")
                onFileFailedToOpen(false)
                return@launchWhenCreated
            }

        val fileResult: File =
            try {
                withContext(Dispatchers.IO) {
                    intranetApplication?.repositoryManager
                            ?.loadDocumentExplorerFileRemote(documentExplorerFile.url, mimeType, file)
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0)
                    Timber.e(e, "couldn't load file from remote.")
                try {
                    // The freshly created file is not yet in temporaryFile, so it is deleted here
                    // directly.
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0)
                        Timber.w(e, "couldn't delete file")
                }
                onFileFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0)
                    Timber.e(e, "couldn't load file from remote.")
                try {
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0)
                        Timber.w(e, "couldn't delete file")
                }
                onFileFailedToOpen(false)
                return@launchWhenCreated
            } catch (e: UserDeactivatedException) {
                if (Timber.treeCount() > 0)
                    Timber.i(e, "user deactivated")
                mainActivity?.logout()
                return@launchWhenCreated
            } ?: kotlin.run {
                if (Timber.treeCount() > 0)
                    Timber.e("couldn't load file from remote.")
                try {
                    file.delete()
                } catch (e: SecurityException) {
                    if (Timber.treeCount() > 0)
                        Timber.w(e, "couldn't delete file")
                }
                onFileFailedToOpen(false)
                return@launchWhenCreated
            }

        // The previous download is deleted before the new one is tracked.
        temporaryFile?.let {
            try {
                it.delete()
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0)
                    Timber.w(e, "can't delete old file.")
            }
        }
        temporaryFile = fileResult

        val publicUri: Uri
        try {
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority.
            publicUri = FileProvider.getUriForFile(
                requireContext(),
                "ch.garrenia.zweifel_intranet",
                fileResult
            )
        } catch (e: IllegalArgumentException) {
            if (Timber.treeCount() > 0)
                Timber.e(e, "couldn't create public Uri for file.")
            // True because the download is now tracked in temporaryFile and can be removed.
            onFileFailedToOpen(true)
            return@launchWhenCreated
        }

        val intent: Intent =
            if (mimeType == "text/html")
                DocumentsIntentHelper.createUrlIntent(publicUri)
            else
                DocumentsIntentHelper.createIntentWithMimeType(publicUri, mimeType)
        // Assigning flags replaces any flags the helper set, leaving only the read grant the
        // receiving app needs for the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // resolveActivity returns null when no installed app handles the intent;
        // ActivityNotFoundException is still caught for a launch that fails anyway.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            try {
                startActivity(intent)
                // documentClickable stays false here; onResume enables taps again after the viewer
                // is left.
                mainActivity?.setLoadingScreenVisibility(false)
            } catch (e: ActivityNotFoundException) {
                if (Timber.treeCount() > 0)
                    Timber.w(e, "couldn't open url $publicUri for mimeType $mimeType")
                onFileFailedToOpen(true)
            }
        } else {
            if (Timber.treeCount() > 0)
                Timber.w("couldn't open url $publicUri for mimeType $mimeType")
            onFileFailedToOpen(true)
        }

    }

    fun createFile(fileName: String?, mimeType: String): File? {
        // path separators in the name are encoded so the file stays in the documents directory
        val saveFileName =
            if (!fileName.isNullOrBlank())
                // Example with "/" as the separator: "a/b.pdf" becomes "a%2Fb.pdf".
                fileName.replace(File.separator, URLEncoder.encode(File.separator, "UTF-8"))
            else
                "${System.currentTimeMillis()}.${mimeType.split("/").last()}"
        val file: File = context?.getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS
        )?.let {
            File(it, saveFileName)
        } ?: return null

        // An existing file of the same name is removed so the download starts from an empty file.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        // deleteOnExit only removes the file if the JVM exits normally; the explicit deletes in
        // this fragment handle normal use.
        file.deleteOnExit()
        return file
    }

    /**
     * Resets the loading screen and the tap guard in every failure path; the toast is launched
     * only when safeViewLifecycleOwner returns an owner.
     */
    private fun onFileFailedToOpen(shouldDeleteTemporaryFile: Boolean) {
        if (shouldDeleteTemporaryFile) {
            try {
                temporaryFile?.delete()
            } catch (e: SecurityException) {
                if (Timber.treeCount() > 0)
                    Timber.w(e, "file couldn't be deleted.")
            }
            temporaryFile = null
        }
        mainActivity?.setLoadingScreenVisibility(false)
        documentClickable = true
        safeViewLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
            Toast.makeText(context, R.string.documents_document_cannot_be_opened, Toast.LENGTH_LONG).show()
        }
    }
    //endregion
}

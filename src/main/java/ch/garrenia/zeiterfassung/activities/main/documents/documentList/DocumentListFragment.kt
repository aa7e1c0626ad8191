/*
 * Shows the user's document categories in an expandable list and opens a tapped document in
 * another app. The category list is fetched from the repository manager on the IO dispatcher and
 * copied into documentCategoryList, which the adapter holds by reference, so the list is refilled
 * in place and the adapter is then notified. A tap downloads the document into a file under the
 * app's external documents directory, exposes it through FileProvider and starts a viewer intent.
 * documentClickable blocks further taps until a failure or onResume re-enables them. temporaryFile
 * tracks the last downloaded file so that onResume, onDestroy, the next download or a failure can
 * delete it.
 */
package ch.garrenia.zeiterfassung.activities.main.documents.documentList

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.Document
import ch.garrenia.zeiterfassung.data.DocumentCategory
import ch.garrenia.zeiterfassung.databinding.FragmentDocumentListBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.extensions.safeViewLifecycleOwner
import ch.garrenia.zeiterfassung.helper.DocumentsIntentHelper
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.net.URLEncoder

class DocumentListFragment : MainActivityFragment(){

	/**
	 * Set to null in onDestroyView, so the coroutines below reach views only through safe calls
	 * and do nothing once the view is gone.
	 */
	private var binding : FragmentDocumentListBinding? = null
	private lateinit var adapter : DocumentListAdapter
	/**
	 * Kept after the viewer starts so the other app can still read it; cleared when the user comes
	 * back in onResume.
	 */
	private var temporaryFile : File? = null

	/**
	 * Starts false, so taps are ignored until the first onResume; a tap sets it false again until
	 * the open attempt fails or the fragment resumes.
	 */
	private var documentClickable = false

	/**
	 * Handed to the adapter by reference; it must be changed in place, never reassigned, or the
	 * adapter would keep showing the old list.
	 */
	private val documentCategoryList = mutableListOf<DocumentCategory>()

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		this.binding = FragmentDocumentListBinding.inflate(inflater, container, false)
		this.binding?.let {
			setupExpandableListView(it.documentListExpandableListView)
		}
		val activity = mainActivity
		activity?.setActionBarVisibility(true)
		// Hidden again by loadList once the fetch has finished, whether or not it succeeded.
		activity?.setLoadingScreenVisibility(true)
		return this.binding?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Started here rather than in onCreateView because loadList scopes its coroutine to
		// viewLifecycleOwner.
		this.loadList()
	}

	override fun onResume() {
		super.onResume()
		try {
			// onResume also runs when the user returns from the viewer app, so the file opened
			// there is removed at that point.
			temporaryFile?.delete()
		}
		catch (e: SecurityException){
			if (Timber.treeCount() > 0) Timber.w(e, "couldn't delete file")
		}
		temporaryFile = null
		documentClickable = true
	}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	override fun onDestroy() {
		try {
			temporaryFile?.delete()
		}
		catch (e: SecurityException){
			if (Timber.treeCount() > 0) Timber.w(e, "couldn't delete file")
		}
		temporaryFile = null
		super.onDestroy()
	}

	private fun setupExpandableListView(expandableListView: ExpandableListView){
		this.adapter = DocumentListAdapter(this.documentCategoryList,
			object : DocumentClickListener{
				override fun onDocumentClicked(document: Document) {
					// Clearing the flag before documentPressed makes a second tap during the
					// download a no-op.
					if (this@DocumentListFragment.documentClickable){
						this@DocumentListFragment.documentClickable = false
						this@DocumentListFragment.documentPressed(document)
					}
				}
			})
		expandableListView.setAdapter(this.adapter)
	}

    private fun loadList(): Job{
        return viewLifecycleOwner.lifecycleScope.launchWhenCreated {
			this@DocumentListFragment.addDataToList()
			// Posted to the list view's queue so the adapter is told of the change from the view's
			// own thread.
			this@DocumentListFragment.binding?.documentListExpandableListView?.post { this@DocumentListFragment.adapter.notifyDataSetChanged() }
            this@DocumentListFragment.mainActivity?.setLoadingScreenVisibility(false)
            this@DocumentListFragment.binding?.documentListNoDataLayout?.root?.let { root ->
				root.post {
					// On a failed load the list keeps its previous contents, so on first load the
					// no-data layout shows after any error.
					root.visibility = if (this@DocumentListFragment.documentCategoryList.isEmpty()){
						View.VISIBLE
					}
					else {
						View.GONE
					}
				}
			}
        }
    }

	/**
	 * Every failure is handled here and the method returns normally, leaving documentCategoryList
	 * untouched; only a successful fetch replaces it.
	 */
	private suspend fun addDataToList(){
		try {
			val documentList = withContext(Dispatchers.IO) {
				// A missing application or repository manager gives null, which is then reported
				// the same way as an empty server answer.
				val intranetApplication = this@DocumentListFragment.intranetApplication ?: return@withContext null
				val repositoryManager = intranetApplication.repositoryManager ?: return@withContext null
				repositoryManager.loadDocumentsRemote()
			}

			if(documentList == null){
				if (Timber.treeCount() > 0) Timber.e("couldn't load documents.")
				withContext(Dispatchers.Main) {
					Toast.makeText(this@DocumentListFragment.context,
						this@DocumentListFragment.getString(R.string.documents_documents_can_not_be_loaded),
						Toast.LENGTH_LONG).show()
				}
				return
			}

			this.documentCategoryList.clear()
			this.documentCategoryList.addAll(documentList)
		}
		catch (e: IOException){
			if (Timber.treeCount() > 0) Timber.e(e, "couldn't load documents.")
			withContext(Dispatchers.Main) {
				Toast.makeText(this@DocumentListFragment.context,
					this@DocumentListFragment.getString(R.string.documents_documents_can_not_be_loaded),
					Toast.LENGTH_LONG).show()
			}
		}
		catch (e: JsonDataException){
			if (Timber.treeCount() > 0) Timber.e(e, "couldn't load documents.")
			withContext(Dispatchers.Main) {
				Toast.makeText(this@DocumentListFragment.context,
					this@DocumentListFragment.getString(R.string.documents_documents_can_not_be_loaded),
					Toast.LENGTH_LONG).show()
			}
		}
		catch (e : UserDeactivatedException)
		{
			if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
			// A deactivated user is logged out instead of being shown the error toast.
			this.mainActivity?.logout()
		}
	}

	private fun documentPressed(document: Document) : Job{
		// Uses the fragment's lifecycleScope rather than the view's, so the download continues
		// across view recreation.
		return this.lifecycleScope.launchWhenCreated {
			val activity = this@DocumentListFragment.mainActivity
			activity?.setLoadingScreenVisibility(true)
			val mimeType = document.mimeType

			val newFile : File? =  try {
				withContext(Dispatchers.IO) {
					this@DocumentListFragment.createFile(document.fileName, mimeType)
				}
			}
			catch (e: IOException){
				if (Timber.treeCount() > 0) Timber.e(e, "couldn't create temp File.")
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}
			catch (e: SecurityException){
				if (Timber.treeCount() > 0) Timber.e(e, "couldn't create temp File.")
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}
			if(newFile == null){
				if (Timber.treeCount() > 0) Timber.e("couldn't create temp File.")
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}

			val downloadedFile : File? = try {
				withContext(Dispatchers.IO) {
					val intranetApplication = this@DocumentListFragment.intranetApplication ?: return@withContext null
					val repositoryManager = intranetApplication.repositoryManager ?: return@withContext null
					repositoryManager.loadDocumentRemote(document.url, mimeType, newFile)
				}
			}
			catch (e: IOException){
				if (Timber.treeCount() > 0) Timber.e(e, "couldn't load document.")
				try {
					// Only the empty placeholder is removed; false is passed because temporaryFile
					// still points to the previous document, not to newFile.
					newFile.delete()
				}
				catch (e: SecurityException){
					if (Timber.treeCount() > 0) Timber.w(e, "couldn't delete file")
				}
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}
			catch (e : JsonDataException)
			{
				if (Timber.treeCount() > 0) Timber.e(e, "couldn't load document.")
				try {
					newFile.delete()
				}
				catch (e: SecurityException){
					if (Timber.treeCount() > 0) Timber.w(e, "couldn't delete file")
				}
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}
			catch (e: UserDeactivatedException)
			{
				if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
				this@DocumentListFragment.mainActivity?.logout()
				return@launchWhenCreated
			}

			if(downloadedFile == null){
				if (Timber.treeCount() > 0) Timber.e("couldn't load document.")
				try {
					newFile.delete()
				}
				catch (e: SecurityException){
					if (Timber.treeCount() > 0) Timber.w(e, "couldn't delete file")
				}
				this@DocumentListFragment.onDocumentFailedToOpen(false)
				return@launchWhenCreated
			}

			// Replaces the previously opened file, so at most one downloaded file is tracked at a
			// time.
			this@DocumentListFragment.temporaryFile?.let {
				try {
					it.delete()
				}
				catch (e: SecurityException){
					if (Timber.treeCount() > 0) Timber.w(e, "can't delete old file.")
				}
			}
			this@DocumentListFragment.temporaryFile = downloadedFile
			val uri : Uri =  try {
				// getUriForFile throws IllegalArgumentException when the file is outside the paths
				// configured for this authority; then true is passed so the just-stored file is
				// deleted.
				FileProvider.getUriForFile(
					this@DocumentListFragment.requireContext(),
					"ch.garrenia.zweifel_intranet",
					downloadedFile
				)
			}
			catch (e: IllegalArgumentException){
				if (Timber.treeCount() > 0) Timber.e(e, "couldn't create public Uri for file.")
				this@DocumentListFragment.onDocumentFailedToOpen(true)
				return@launchWhenCreated
			}

			// HTML documents go through the URL intent; every other type is opened with its MIME
			// type.
			val intent = when (mimeType)
			{
				"text/html" -> DocumentsIntentHelper.createUrlIntent(uri)
				else ->  DocumentsIntentHelper.createIntentWithMimeType(uri, mimeType)
			}
			// Assignment replaces any flags the helper set; the read grant lets the receiving app
			// open the content URI.
			intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
			if (intent.resolveActivity(this@DocumentListFragment.requireContext().packageManager) != null)
			{
				try
				{
					this@DocumentListFragment.startActivity(intent)
					// documentClickable stays false here and is restored by onResume when the user
					// comes back.
					this@DocumentListFragment.mainActivity?.setLoadingScreenVisibility(false)
				}
				catch (e: ActivityNotFoundException){
					if (Timber.treeCount() > 0) Timber.w(e, "couldn't open url $uri for mimeType $mimeType")
					this@DocumentListFragment.onDocumentFailedToOpen(true)
				}
			}
			else
			{
				if (Timber.treeCount() > 0) Timber.w("couldn't open url $uri for mimeType $mimeType")
				this@DocumentListFragment.onDocumentFailedToOpen(true)
			}
		}
	}

	@Throws(IOException::class, SecurityException::class)
	private fun createFile(fileName : String?, mimeType: String) : File?{
		// With no name and mimeType "application/pdf" the name becomes the current millis plus
		// ".pdf"; a name like "a/b.pdf" becomes "a%2Fb.pdf", so it cannot point into a
		// subdirectory.
		val saveFileName = when{
			fileName.isNullOrBlank() -> {
				System.currentTimeMillis().toString() + "." + mimeType.split("/").last()
			}
			else -> {
				fileName.replace(File.separator, URLEncoder.encode(File.separator, "UTF-8"))
			}
		}

		// Without a context null is returned, which documentPressed reports as a failed open.
		val cacheDirectory = context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: return null
		return File(cacheDirectory, saveFileName).apply {
			// A file of the same name from an earlier download is replaced by a new empty file
			// that is also registered for deletion when the VM exits.
			if (exists()) delete()
			createNewFile()
			deleteOnExit()
		}
	}

	/**
	 * shouldDeleteTemporaryFile is true only when temporaryFile already holds the failed download;
	 * otherwise it holds an earlier document and is left alone.
	 */
	private fun onDocumentFailedToOpen(shouldDeleteTemporaryFile : Boolean){
		if(shouldDeleteTemporaryFile) {
			try {
				this@DocumentListFragment.temporaryFile?.delete()
			}
			catch (e: SecurityException){
				if (Timber.treeCount() > 0) Timber.w(e, "file couldn't be deleted.")
			}
			this@DocumentListFragment.temporaryFile = null
		}
		this@DocumentListFragment.mainActivity?.setLoadingScreenVisibility(false)
		this.documentClickable = true
		// The toast is launched only while a view lifecycle owner exists; without a view nothing
		// is shown.
		this.safeViewLifecycleOwner()?.lifecycleScope?.launchWhenCreated {
			Toast.makeText(this@DocumentListFragment.context, R.string.documents_document_cannot_be_opened, Toast.LENGTH_LONG).show()
		}
	}

}

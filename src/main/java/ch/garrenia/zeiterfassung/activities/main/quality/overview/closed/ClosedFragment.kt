/*
 * Shows the closed quality submissions in a list and opens a tapped one as a PDF in an outside
 * viewer app. When the view is created, the list is loaded through qualityReportViewModel on the
 * IO dispatcher into qualityReportsList, and the adapter reads that same list. A tap downloads the
 * submission into a temporary file, wraps the file in a FileProvider URI and starts a viewer
 * intent. qualityReportClickable lets only one open run at a time. temporaryFile holds the open
 * PDF until the fragment resumes or is destroyed. A UserDeactivatedException logs the user out
 * instead of showing an error toast.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview.closed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.overview.QualityOverviewFragment
import ch.garrenia.zeiterfassung.data.QualitySubmission
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportOverviewClosedBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.helper.DocumentsIntentHelper
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.IOException

class ClosedFragment : QualityOverviewFragment() {
	/**
	 * Set to null in onDestroyView, so coroutine code reaches views only through safe calls.
	 */
	private var binding: FragmentQualityReportOverviewClosedBinding? = null
	/**
	 * Cleared on a tap and set again in onResume or on most failure paths, so taps made while a
	 * report is loading are ignored.
	 */
	@Volatile
	private var qualityReportClickable = false
	/**
	 * Assigned in setupRecyclerView, which onCreateView calls before loadList can use it.
	 */
	private lateinit var adapter: ClosedAdapter
	/**
	 * Kept after the viewer starts because the viewer reads the file through the URI; deleted once
	 * the fragment is visible again.
	 */
	private var temporaryFile: File? = null

	/*
	 * List to display
	 */
	internal val qualityReportsList: MutableList<QualitySubmission> = mutableListOf()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned root view itself.
		val fragmentBinding = FragmentQualityReportOverviewClosedBinding.inflate(inflater, container, false)
		setupRecyclerView(fragmentBinding.qualityReportOverviewClosedRecyclerView)
		this.binding = fragmentBinding

		return fragmentBinding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loadList()
	}

	override fun onResume() {
		super.onResume()
		// Runs when the user comes back from the PDF viewer, so the previous file is deleted here
		// and taps are allowed again; on the first resume the file is null and nothing is deleted.
		temporaryFile?.delete()
		this.temporaryFile = null
		qualityReportClickable = true
	}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	override fun onDestroy() {
		// Covers a fragment that is destroyed without resuming after a report was opened.
		temporaryFile?.delete()
		super.onDestroy()
	}

	private fun setupRecyclerView(recyclerView: RecyclerView) {
		adapter = ClosedAdapter(qualityReportsList, object : ClosedClickListener {
			override fun onQualityReportClicked(position: Int) {
				// getOrNull ignores a position that no longer exists in the list.
				val elem = qualityReportsList.getOrNull(position)
				if (qualityReportClickable && elem != null) {
					// Cleared before the coroutine starts, so a double tap opens only one report.
					qualityReportClickable = false
					openQualityReport(elem)
				}
			}
		})
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
		recyclerView.adapter = adapter
	}

	/**
	 * Bound to the view lifecycle, so the work is cancelled when the view is destroyed.
	 */
	private fun loadList() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
		addDataToList()
		// The refresh and the loading-screen hide also run after a failed load, which leaves the
		// list unchanged.
		binding?.qualityReportOverviewClosedRecyclerView?.post {
			adapter.notifyDataSetChanged()
		}
		mainActivity?.setLoadingScreenVisibility(false)
		binding?.qualityReportOverviewClosedNoDataLayout?.root?.apply {
			post {
				// An empty list, including one left empty by a failed first load, shows the
				// no-data layout.
				visibility = if (qualityReportsList.isEmpty()) View.VISIBLE else View.GONE
			}
		}
	}

	private suspend fun addDataToList() {
		val closedReports = try {
			val res = withContext(Dispatchers.IO) {
				qualityReportViewModel.loadQualitySubmissions()
			}
			res
		}
		catch (ex: IOException) {
			// Logs only when a Timber tree is planted.
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't load submissions.")
			}
			showFailedToLoadListError()
			return
		}
		catch (ex: JsonDataException) {
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't load submissions.")
			}
			showFailedToLoadListError()
			return
		}
		catch (ex: UserDeactivatedException) {
			if (Timber.treeCount() > 0) {
				Timber.i(ex, "user deactivated")
			}
			// A deactivated user is logged out, and no error toast is shown.
			mainActivity?.logout()
			return
		}

		// A null result is handled like a thrown load error.
		if (closedReports == null) {
			if (Timber.treeCount() > 0) {
				Timber.e(null as Throwable?, "couldn't load submissions.")
			}
			showFailedToLoadListError()
			return
		}

		// The list is replaced in place because the adapter holds this same instance.
		qualityReportsList.clear()
		qualityReportsList.addAll(closedReports)
	}

	private fun openQualityReport(qualityReport: QualitySubmission) = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
		val tmpFile = try {
			withContext(Dispatchers.IO) {
				createPdfFile(qualityReport.fileName)
			}
		} catch (ex: IOException) {
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't create temp File.")
			}
			showFailedToLoadDocumentError()
			qualityReportClickable = true
			return@launchWhenCreated
		}

		val fileResult = try {
			withContext(Dispatchers.IO) {
				// The method writes into tmpFile and returns a file or null; the returned file is
				// the one stored and deleted later.
				qualityReportViewModel.loadQualitySubmission(qualityReport.id, tmpFile)
			}
		}
		catch (ex: IOException) {
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't load submission.")
			}
			showFailedToLoadDocumentError()
			tmpFile.delete()
			qualityReportClickable = true
			return@launchWhenCreated
		}
		catch (ex: JsonDataException) {
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't load submission.")
			}
			showFailedToLoadDocumentError()
			tmpFile.delete()
			qualityReportClickable = true
			return@launchWhenCreated
		}
		catch (ex: UserDeactivatedException) {
			if (Timber.treeCount() > 0) {
				Timber.i(ex, "user deactivated")
			}
			mainActivity?.logout()
			return@launchWhenCreated
		}

		if (fileResult == null) {
			if (Timber.treeCount() > 0) {
				Timber.e(null as Throwable?, "couldn't load submission.")
			}
			showFailedToLoadDocumentError()
			tmpFile.delete()
			qualityReportClickable = true
			return@launchWhenCreated
		}
		// Stored so that onResume or onDestroy deletes it once the viewer is done.
		temporaryFile = fileResult

		val uri: Uri = try {
			// getUriForFile throws IllegalArgumentException when the file is outside the paths
			// configured for this provider authority.
			FileProvider.getUriForFile(requireContext(), "ch.garrenia.zweifel_intranet", temporaryFile!!)
		} catch (ex: IllegalArgumentException) {
			if (Timber.treeCount() > 0) {
				Timber.e(ex, "couldn't create public Uri for file.")
			}
			showFailedToLoadDocumentError()
			temporaryFile?.delete()
			this@ClosedFragment.temporaryFile = null
			qualityReportClickable = true
			return@launchWhenCreated
		}

		val intent = DocumentsIntentHelper.createPDFIntent(uri)
		// Lets the viewer app read the content URI.
		intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

		try {
			// On success taps stay blocked until onResume runs after the viewer closes.
			startActivity(intent)
		} catch (ex: ActivityNotFoundException) {
			if (Timber.treeCount() > 0) {
				Timber.w(ex, "couldn't open uri $uri")
			}
			showFailedToLoadDocumentError()
			temporaryFile?.delete()
			this@ClosedFragment.temporaryFile = null
			qualityReportClickable = true
			return@launchWhenCreated
		}
	}

	@Throws(IOException::class)
	internal fun createPdfFile(documentName: String?): File {
		// For example, "report.pdf" becomes "report", and a null name becomes the current epoch
		// milliseconds as digits.
		val rawName = documentName?.removeSuffix(".pdf")
			?: System.currentTimeMillis().toString()
		// temp file prefixes need at least three characters
		val fileName = when (rawName.length) {
			0 -> "000"
			// For example, "a.pdf" becomes "a", which is padded to "00a".
			1 -> "00" + rawName
			2 -> "0" + rawName
			else -> rawName
		}

		// Null when the fragment has no context or external storage is unavailable; createTempFile
		// then uses the system temp directory.
		val directory: File? = context?.getExternalFilesDir(
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Environment.DIRECTORY_DOCUMENTS
			}
			else {
				Environment.DIRECTORY_DOWNLOADS
			}
		)

		// createTempFile puts generated characters between prefix and suffix, so the same document
		// name gives distinct files.
		val pdfFile = File.createTempFile(fileName, ".pdf", directory)
		// Backup deletion in case the lifecycle callbacks never delete the file.
		pdfFile.deleteOnExit()
		return pdfFile
	}

	/**
	 * The toast waits until the fragment is resumed, for example after returning from another
	 * screen.
	 */
	private fun showFailedToLoadListError() = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
		Toast.makeText(context, getString(R.string.quality_report_overview_closed_could_not_load_submissions), Toast.LENGTH_LONG).show()
	}

	private fun showFailedToLoadDocumentError() = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
		Toast.makeText(context, getString(R.string.quality_report_overview_closed_could_not_open_submission), Toast.LENGTH_LONG).show()
	}
}

/*
 * Collects a job application (personal fields, a birth date from a date picker, and two document
 * sections) and posts it for the job held in the jobs view model shared across the navigation
 * graph. Adding documents records the target section in selectedList, then starts the file picker
 * activity; its result replaces that section's MediaFile list. A second path offers the camera or
 * the system chooser, guarded by runtime permissions, and appends to the ApplicationDocument lists
 * instead. Request codes route each started activity or permission request back to its branch in
 * onActivityResult or onRequestPermissionsResult. Sending runs on the IO dispatcher, then either
 * navigates away or restores the send button.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.apply

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.jobs.JobsViewModel
import ch.garrenia.zeiterfassung.data.ApplicationDocument
import ch.garrenia.zeiterfassung.databinding.FragmentJobApplicationFormBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobApplication

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.squareup.moshi.JsonDataException

import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Two lists back each document section. The MediaFile lists are shown by the adapters, filled
 * by the file picker and sent by sendApplication. The ApplicationDocument lists are filled by
 * camera and file-chooser results.
 */
class ApplicationFormFragment : MainActivityFragment() {

    /**
     * Names the section that the next add action or returned result belongs to; the result
     * handlers branch on it.
     */
    private enum class SelectedList {
        CV, OTHERDOCUMENTS
    }

    /**
     * The when branches in the result callbacks tell requests apart only by these values.
     * Permission requests come back through onRequestPermissionsResult and started activities
     * through onActivityResult.
     */
    companion object {
        private const val cameraPermissionsRequestCode = 1
        private const val photoIntentRequestCode = 2
        private const val fileIntentRequestCode = 3
        private const val filePermissionRequestCode = 4
        private const val filePickerIntentRequestCode = 5
    }

    /**
     * Assigned at the end of onCreateView and cleared in onDestroyView, so every later access uses
     * ?. and does nothing while no view exists. This covers a result or a coroutine that finishes
     * after the view is gone.
     */
    private var binding: FragmentJobApplicationFormBinding? = null

    /**
     * Scoped to the jobs navigation graph, so this is the instance that the other jobs screens
     * share; sendApplication reads selectedJobId from it.
     */
    private val jobsViewModel: JobsViewModel by navGraphViewModels(R.id.main_nav_graph_jobs)

    /**
     * Stays null below API level N, since only then is it created; showDatePickerDialog then shows
     * nothing.
     */
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * cvList and otherDocumentsList are the exact instances handed to the adapters. They are
     * cleared, filled and trimmed in place and the adapter is notified, never reassigned.
     */
    private val cvList = ArrayList<MediaFile>()
    private val cvListOld = ArrayList<ApplicationDocument>()
    private val otherDocumentsList = ArrayList<MediaFile>()
    private val otherDocumentsListOld = ArrayList<ApplicationDocument>()

    /**
     * Assigned by the setup methods called in onCreateView. Result callbacks and delete handlers
     * use them, so those callbacks depend on the view having been created first.
     */
    private lateinit var cvAdapter: DocumentsAdapter
    private lateinit var otherDocumentsAdapter: DocumentsAdapter

    // select for which list we want to add an item next - either within the dialog from the plus button click, or when
    // returning from the camera or file selection.
    private var selectedList: SelectedList? = null
    // when starting the camera app to take a photo, a file to store the photo in is needed, which is stored in this
    // field, so it can be referred to when returning from the camera app via the activity result.
    private var tempDocument: ApplicationDocument? = null

    // prevents multiple deletions when double-tapping the delete button.
    private var deleteClickable = false

    /**
     * setupDatePicker must run before setupBirthDateEditText, because the text field's click
     * listener shows that dialog. The local binding shadows the field, so the setup calls get a
     * non-null binding; the field is published only after all setup is done.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentJobApplicationFormBinding.inflate(inflater, container, false)
        setupDatePicker(binding.jobApplicationFormBirthDateTextInputEditText)
        setupBirthDateEditText(binding.jobApplicationFormBirthDateTextInputEditText)
        setupCVRecyclerView(binding.jobApplicationFormCvList)
        setupAddCVButton(binding.jobApplicationFormAddCvButton)
        setupOtherDocumentsRecyclerView(binding.jobApplicationFormOtherDocumentsList)
        setupAddOtherDocumentsButton(binding.jobApplicationFormAddOtherDocumentsButton)
        setupSendApplicationButton(binding.jobApplicationFormSendApplicationButton)
        this.binding = binding
        return binding.root
    }

    /**
     * Delete clicks stay disabled from construction until the first resume. Re-enabling the add
     * buttons here also covers a picker that was left without delivering a result.
     */
    override fun onResume() {
        super.onResume()
        mainActivity?.setLoadingScreenVisibility(false)
        deleteClickable = true

        binding?.let {
            // Re-enable the add buttons in case an unfinished action left them disabled.
            it.jobApplicationFormAddCvButton.isEnabled = true
            it.jobApplicationFormAddOtherDocumentsButton.isEnabled = true
        }
    }

    /**
     * Dropping the binding before super releases the view hierarchy; anything that finishes later
     * sees null and skips its UI work.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * If the permission is missing from the returned array, indexOf gives -1 and getOrNull gives
     * null. That falls into else, so selectedList stays set.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            cameraPermissionsRequestCode -> {
                val index = permissions.indexOf(Manifest.permission.CAMERA)
                when (grantResults.getOrNull(index)) {
                    PackageManager.PERMISSION_GRANTED -> {
                        startCamera()
                    }
                    PackageManager.PERMISSION_DENIED -> {
                        selectedList = null
                    }
                    else -> Unit
                }
            }
            // Below API level R no storage permission was requested, so selectFile runs regardless
            // of the result.
            filePermissionRequestCode -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val index = permissions.indexOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    when (grantResults.getOrNull(index)) {
                        PackageManager.PERMISSION_GRANTED -> {
                            selectFile()
                        }
                        PackageManager.PERMISSION_DENIED -> {
                            selectedList = null
                        }
                        else -> Unit
                    }
                } else {
                    selectFile()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * A cancelled result clears selectedList so that a later result cannot be filed under a stale
     * section. Other result codes leave it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            photoIntentRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        photoResult()
                    }
                    Activity.RESULT_CANCELED -> {
                        selectedList = null
                    }
                    else -> Unit
                }
            }
            fileIntentRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        fileResult(data)
                    }
                    Activity.RESULT_CANCELED -> {
                        selectedList = null
                    }
                    else -> Unit
                }
            }
            filePickerIntentRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The picker returns the whole selection, the files picked before
                        // included, so it replaces the list. A missing extra yields an empty list.
                        val selectedFiles: List<MediaFile> = data?.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES) ?: listOf()
                        // If selectedList is null, for example because nothing set it before this
                        // result arrived, the returned selection is discarded. After a successful
                        // pick, selectedList is not reset here; the next add click overwrites it.
                        if (selectedList == SelectedList.CV) {
                            cvList.clear()
                            cvList.addAll(selectedFiles)
                            // Posting defers the notification to the RecyclerView's message queue
                            // instead of notifying from inside the result callback.
                            binding?.jobApplicationFormCvList?.post { cvAdapter.notifyDataSetChanged() }
                        } else if (selectedList == SelectedList.OTHERDOCUMENTS) {
                            otherDocumentsList.clear()
                            otherDocumentsList.addAll(selectedFiles)
                            binding?.jobApplicationFormOtherDocumentsList?.post { otherDocumentsAdapter.notifyDataSetChanged() }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        selectedList = null
                    }
                    else -> Unit
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
        // Runs for every request code, including codes passed to super, because each add click
        // disabled both buttons' click paths until a result comes back.
        binding?.let {
            // Reset buttons again when returning from the select Intents
            it.jobApplicationFormAddCvButton.isEnabled = true
            it.jobApplicationFormAddOtherDocumentsButton.isEnabled = true
        }
    }

    /**
     * DatePickerDialog reports the month zero-based, the same way Calendar.MONTH stores it, so the
     * values pass straight through. For example, month 2 and day 5 give "05.03." followed by the
     * year.
     */
    private fun setupDatePicker(birthDateEditText: EditText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val calendar = Calendar.getInstance()
            datePickerDialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                val date = Calendar.getInstance().apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }
                birthDateEditText.setText(SpannableStringBuilder(createDateString(date)))
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
    }

    /**
     * The field starts with today's date. On click, its text is parsed to seed the dialog; empty
     * or unparseable text falls back to today, and a ParseException is only logged.
     */
    private fun setupBirthDateEditText(birthDateEditText: EditText) {
        val defaultDate = Calendar.getInstance()
        birthDateEditText.setText(SpannableStringBuilder(createDateString(defaultDate)))
        birthDateEditText.setOnClickListener {
            val date = try {
                parseDate((it as TextView).text.toString())
            } catch (e: ParseException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "couldn't parse date")
                }
                null
            }
            // parseDate can return null without throwing, for empty text, so the fallback covers
            // both that case and the caught exception.
            showDatePickerDialog(date ?: Calendar.getInstance())
        }
    }

    /**
     * The position comes from the adapter, which shows cvList, so it indexes cvList directly. The
     * flag is cleared only while the removal runs, so a second delete tap on the same pass is
     * ignored.
     */
    private fun setupCVRecyclerView(cvRecyclerView: RecyclerView) {
        cvAdapter = DocumentsAdapter(cvList, object : DocumentDeleteListener {
            override fun onDeleteClicked(position: Int) {
                if (deleteClickable) {
                    deleteClickable = false
                    deleteCVElement(position)
                    deleteClickable = true
                }
            }
        })
        cvRecyclerView.layoutManager = LinearLayoutManager(context)
        cvRecyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        cvRecyclerView.adapter = cvAdapter
    }

    /**
     * The button disables itself so that a double tap starts only one picker. onActivityResult or
     * onResume turns it back on.
     */
    private fun setupAddCVButton(addCVButton: Button) {
        addCVButton.setOnClickListener {
            if (it.isEnabled) {
                it.isEnabled = false
                addCVElement()
            }
        }
    }

    /**
     * Same as the CV list, but bound to otherDocumentsList; positions index that list.
     */
    private fun setupOtherDocumentsRecyclerView(otherDocumentsRecyclerView: RecyclerView) {
        otherDocumentsAdapter = DocumentsAdapter(otherDocumentsList, object : DocumentDeleteListener {
            override fun onDeleteClicked(position: Int) {
                if (deleteClickable) {
                    deleteClickable = false
                    deleteOtherDocumentsElement(position)
                    deleteClickable = true
                }
            }
        })
        otherDocumentsRecyclerView.layoutManager = LinearLayoutManager(context)
        otherDocumentsRecyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        otherDocumentsRecyclerView.adapter = otherDocumentsAdapter
    }

    private fun setupAddOtherDocumentsButton(addOtherDocumentsButton: Button) {
        addOtherDocumentsButton.setOnClickListener {
            if (it.isEnabled) {
                it.isEnabled = false
                addOtherDocumentsElement()
            }
        }
    }

    /**
     * Inside the IO block, a missing job id yields false and a missing repository manager yields
     * null. Otherwise the result of sendJobApplication is used. Each MediaFile is turned into an
     * ApplicationDocument from its name, a File built from its path, and its uri.
     */
    private suspend fun sendApplication() {
        val successful = try {
            withContext(Dispatchers.IO) {
                val jobId = jobsViewModel.selectedJobId.value ?: return@withContext false
                val repositoryManager = intranetApplication?.repositoryManager ?: return@withContext null
                val jobApplication = RemoteJobApplication(
                    binding?.jobApplicationFormFirstNameTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormFamilyNameTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormBirthDateTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormStreetTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormPostalCodeTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormCityTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormPhoneNumberTextInputEditText?.text?.toString() ?: "",
                    binding?.jobApplicationFormEmailAddressTextInputEditText?.text?.toString() ?: ""
                )
                repositoryManager.sendJobApplication(
                    jobId,
                    jobApplication,
                    cvList.map { ApplicationDocument(it.name, File(it.path), it.uri) },
                    otherDocumentsList.map { ApplicationDocument(it.name, File(it.path), it.uri) }
                )
            }
        } catch (e: IOException) {
            // IO and JSON mapping failures show the same failure toast and restore the button, so
            // the user can retry with the same form contents.
            if (Timber.treeCount() > 0) {
                Timber.e(e, "sendApplication: couldn't send job application.")
            }
            Toast.makeText(requireContext(), getString(R.string.job_application_form_application_failed_to_send), Toast.LENGTH_LONG).show()
            binding?.let { fragmentBinding ->
                fragmentBinding.jobApplicationFormSendApplicationButton.apply {
                    isEnabled = true
                    hideProgress(R.string.job_application_form_send_application_button_text)
                }
            }
            return
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "sendApplication: couldn't send job application.")
            }
            Toast.makeText(requireContext(), getString(R.string.job_application_form_application_failed_to_send), Toast.LENGTH_LONG).show()
            binding?.jobApplicationFormSendApplicationButton?.apply {
                isEnabled = true
                hideProgress(R.string.job_application_form_send_application_button_text)
            }
            return
        } catch (e: UserDeactivatedException) {
            // A deactivated user is logged out; the send button is left in its progress state,
            // since the screen is being left.
            if (Timber.treeCount() > 0) {
                Timber.i(e, "user deactivated")
            }
            mainActivity?.logout()
            return
        }
        // successful is nullable, so only an explicit true counts as success. null (no repository
        // manager) and false take the failure branch below.
        if (successful == true) {
            mainActivity?.updateBadgesAsync()
            Toast.makeText(requireContext(), getString(R.string.job_application_form_application_sent), Toast.LENGTH_LONG).show()
            val action =
                ApplicationFormFragmentDirections.actionSendJobApplication()
            // Navigating away is the only exit from the progress state on success; the button is
            // not restored here.
            findNavController().navigate(action)
        } else {
            if (Timber.treeCount() > 0) {
                Timber.e("sendApplication: couldn't send job application.")
            }
            Toast.makeText(requireContext(), getString(R.string.job_application_form_application_failed_to_send), Toast.LENGTH_LONG).show()
            binding?.let { fragmentBinding ->
                fragmentBinding.jobApplicationFormSendApplicationButton.apply {
                    isEnabled = true
                    hideProgress(R.string.job_application_form_send_application_button_text)
                }
            }
        }
    }

    /**
     * bindProgressButton ties the progress drawable to the view lifecycle. The click disables the
     * button before showing progress, so repeated taps cannot launch a second send while one is
     * running.
     */
    private fun setupSendApplicationButton(sendApplicationButton: Button) {
        viewLifecycleOwner.bindProgressButton(sendApplicationButton)
        sendApplicationButton.setOnClickListener {
            if (it.isEnabled) {
                it.isEnabled = false
                (it as Button).showProgress {
                    progressColorRes = R.color.primary_button_font_color
                    buttonTextRes = R.string.job_application_form_send_application_button_text
                }
                // launchWhenCreated suspends the block while the lifecycle is below CREATED, and
                // the coroutine ends with lifecycleScope.
                lifecycleScope.launchWhenCreated {
                    sendApplication()
                }
            }
        }
    }

    /**
     * Dismissing first keeps repeated clicks from stacking dialogs, and the date is updated before
     * the dialog is shown again. Every call is a no-op when no dialog was created.
     */
    private fun showDatePickerDialog(date: Calendar) {
        datePickerDialog?.dismiss()
        datePickerDialog?.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        datePickerDialog?.show()
    }

    /**
     * Pattern "dd.MM.yyyy" zero-pads day and month, so the fifth day of March becomes "05.03."
     * plus the four-digit year. parseDate reads the same pattern back.
     */
    private fun createDateString(calendar: Calendar): String {
        return SimpleDateFormat("dd.MM.yyyy").format(calendar.time)
    }

    /**
     * Empty text returns null without parsing. Text that cannot be parsed throws a ParseException,
     * which the caller catches. SimpleDateFormat is lenient by default, so an out-of-range day
     * rolls into the next month rather than failing.
     */
    private fun parseDate(dateString: String): Calendar? {
        if (dateString.isEmpty()) return null
        val date: Date? = SimpleDateFormat("dd.MM.yyyy").parse(dateString)
        return Calendar.getInstance().apply {
            // The elvis return leaves parseDate itself with null when parse yields no date.
            time = date ?: return null
        }
    }

    /**
     * The section is recorded before the picker starts; the picker result is applied to the
     * section recorded here.
     */
    private fun addCVElement() {
        selectedList = SelectedList.CV
        startFileSelection(cvList)
    }

    /**
     * The current list is handed over as the preselection, so files picked earlier appear selected
     * again and the result can replace the list whole. The configuration builder takes an
     * ArrayList, hence the conversion.
     */
    private fun startFileSelection(selectedMediaFiles: List<MediaFile>) {
        // If selectedMediaFiles is not of type ArrayList, we have to convert it.
        val selectedMediaFilesAdjusted: ArrayList<MediaFile> = if (selectedMediaFiles is ArrayList<MediaFile>)
            selectedMediaFiles
        else
            ArrayList(selectedMediaFiles)
        // Start the file picker
        val intent = Intent(context, FilePickerActivity::class.java)
        // Only files with the listed suffixes are offered, media categories are hidden, and the
        // camera may add a new image to the selection.
        intent.putExtra(
            FilePickerActivity.CONFIGS, Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(false)
                .setShowFiles(true)
                .enableImageCapture(true) // take pictures with camera if enabled
                .enableVideoCapture(false) // take videos with camera if enabled
                .setSuffixes("pdf", "jpg", "jpeg", "png") // allowed file extensions
                .setSelectedMediaFiles(selectedMediaFilesAdjusted)
                .setSingleClickSelection(true) // select items with a single click
                .setIgnoreHiddenFile(true) // ignore .-prefixed directories and files
                .build()
        )
        startActivityForResult(intent, filePickerIntentRequestCode)
    }

    /**
     * Offers camera or system chooser through createDialog. Both outcomes record the CV section
     * first, so the permission and result callbacks know where to file the document.
     */
    private fun addCVElementOld() {
        createDialog({
            selectedList = SelectedList.CV
            attemptStartingCamera()
        }, {
            selectedList = SelectedList.CV
            attemptSelectFile()
        })
    }

    /**
     * Removing an index shifts the later rows up by one, so the whole data set is re-notified
     * instead of a single row.
     */
    private fun deleteCVElement(position: Int) {
        cvList.removeAt(position)
        binding?.jobApplicationFormCvList?.post { cvAdapter.notifyDataSetChanged() }
    }

    private fun addOtherDocumentsElement() {
        selectedList = SelectedList.OTHERDOCUMENTS
        startFileSelection(otherDocumentsList)
    }

    /**
     * Same flow as addCVElementOld, targeting the other-documents section.
     */
    private fun addOtherDocumentsElementOld() {
        createDialog({
            selectedList = SelectedList.OTHERDOCUMENTS
            attemptStartingCamera()
        }, {
            selectedList = SelectedList.OTHERDOCUMENTS
            attemptSelectFile()
        })
    }

    private fun deleteOtherDocumentsElement(position: Int) {
        otherDocumentsList.removeAt(position)
        binding?.jobApplicationFormOtherDocumentsList?.post { otherDocumentsAdapter.notifyDataSetChanged() }
    }

    /**
     * Dialog option index 1 runs the file callback and any other index runs the photo callback, so
     * the second entry of the options array must be the file choice. Cancelling only dismisses the
     * dialog and leaves selectedList as set.
     */
    private fun createDialog(takePhotoCallback: () -> Unit, openFileManagerCallback: () -> Unit) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setItems(R.array.job_application_form_add_document_dialog_options) { dialog, option ->
            dialog.dismiss()
            if (option == 1) {
                openFileManagerCallback()
            } else {
                takePhotoCallback()
            }
        }
        builder.setCancelable(true)
        builder.setNegativeButton(R.string.job_application_form_add_document_dialog_cancel_text) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Without the camera permission, the request's result comes back to
     * onRequestPermissionsResult, which starts the camera once it is granted.
     */
    private fun attemptStartingCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionsRequestCode)
        } else {
            startCamera()
        }
    }

    /**
     * createImageFile both makes the target file and stores tempDocument. The document's file URI
     * is then replaced with a FileProvider content URI, which the camera app writes the photo
     * through. Every path that starts no camera clears selectedList.
     */
    private fun startCamera() {
        val photoFile: File? = try {
            createImageFile()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "failed to create photo file.")
            }
            null
        }
        if (photoFile != null) {
            val photoUri: Uri = FileProvider.getUriForFile(requireContext(), "ch.garrenia.zweifel_intranet", photoFile)
            tempDocument = tempDocument?.copy(uri = photoUri)
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            }
            try {
                startActivityForResult(takePictureIntent, photoIntentRequestCode)
            } catch (e: ActivityNotFoundException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "no camera app available.")
                }
                selectedList = null
            }
        } else {
            selectedList = null
        }
    }

    /**
     * The display name comes from a string resource formatted with the current list size. If
     * cvList holds 2 files, the CV resource is formatted with 2 and ".jpg" is appended.
     * createTempFile adds its own random part, so the file on disk differs from that display name.
     * If storageDir is null, the system temp directory is used.
     */
    private fun createImageFile(): File? {
        val selectedList = selectedList ?: return null
        var fileName = when (selectedList) {
            SelectedList.CV -> getString(
                R.string.job_application_form_default_cv_file_name,
                cvList.size
            )
            SelectedList.OTHERDOCUMENTS -> getString(
                R.string.job_application_form_default_other_documents_file_name,
                otherDocumentsList.size
            )
        }
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photoFile: File = File.createTempFile(fileName, ".jpg", storageDir)
        fileName = "$fileName.jpg"
        val photoFileUri = photoFile.toUri()
        tempDocument = ApplicationDocument(
            fileName,
            photoFile,
            photoFileUri
        )
        return photoFile
    }

    /**
     * Returns early, clearing nothing, when either pending value is missing. Otherwise both are
     * cleared before the document is stored, so a repeated result cannot add it twice.
     */
    private fun photoResult() {
        val document = tempDocument ?: return
        val selectedList = selectedList ?: return
        tempDocument = null
        this.selectedList = null
        when (selectedList) {
            SelectedList.CV -> {
                cvListOld.add(document.copy())
                binding?.jobApplicationFormCvList?.post { cvAdapter.notifyDataSetChanged() }
            }
            SelectedList.OTHERDOCUMENTS -> {
                otherDocumentsListOld.add(document.copy())
                binding?.jobApplicationFormOtherDocumentsList?.post { otherDocumentsAdapter.notifyDataSetChanged() }
            }
        }
    }

    /**
     * From API level R the broad storage permission is checked before opening the chooser; older
     * versions open it directly.
     */
    private fun attemptSelectFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE), filePermissionRequestCode)
            } else {
                selectFile()
            }
        } else {
            selectFile()
        }
    }

    /**
     * The chooser is limited to a single local PDF. If no app can handle the intent, the pending
     * section is cleared so that no later result is filed under it.
     */
    private fun selectFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        try {
            startActivityForResult(intent, fileIntentRequestCode)
        } catch (e: ActivityNotFoundException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "no file manager available.")
            }
            selectedList = null
        }
    }

    /**
     * A missing URI or an empty path clears selectedList and adds nothing. Only after both checks
     * is the section consumed and reset.
     */
    private fun fileResult(data: Intent?) {
        val uri = data?.data
        if (uri == null) {
            selectedList = null
            if (Timber.treeCount() > 0) {
                Timber.d("fileResult: no file uri returned.")
            }
            return
        }
        val path = uri.path
        if (path.isNullOrEmpty()) {
            selectedList = null
            if (Timber.treeCount() > 0) {
                Timber.d("fileResult: no file path returned.")
            }
            return
        }
        val selectedList = selectedList ?: return
        this@ApplicationFormFragment.selectedList = null
        when (selectedList) {
            SelectedList.CV -> {
                val file = uri.toFile()
                val defaultFileName = getString(R.string.job_application_form_default_cv_file_name)
                val fileName = getFileName(uri, defaultFileName)
                cvListOld.add(
                    ApplicationDocument(
                        fileName,
                        file,
                        uri
                    )
                )
                binding?.jobApplicationFormCvList?.post { cvAdapter.notifyDataSetChanged() }
            }
            SelectedList.OTHERDOCUMENTS -> {
                val file = uri.toFile()
                val defaultFileName = getString(R.string.job_application_form_default_other_documents_file_name)
                val fileName = getFileName(uri, defaultFileName)
                otherDocumentsListOld.add(
                    ApplicationDocument(
                        fileName,
                        file,
                        uri
                    )
                )
                binding?.jobApplicationFormOtherDocumentsList?.post { otherDocumentsAdapter.notifyDataSetChanged() }
            }
        }
    }

    /**
     * Prefers the provider's display name and keeps it when it already contains a dot. Otherwise
     * the extension is derived from the MIME type, so a PDF shown as "report" becomes
     * "report.pdf". With no display name, the default name gets the extension if one is known.
     */
    private fun getFileName(uri: Uri, defaultFileName: String): String {
        val fileName: String? = getFileNameFromCursor(uri)
        return if (fileName == null) {
            val fileExt: String? = getFileExtension(uri)
            defaultFileName + if (fileExt != null) ".$fileExt" else ""
        } else {
            if (!fileName.contains(".")) {
                "$fileName.${getFileExtension(uri)}"
            } else {
                fileName
            }
        }
    }

    /**
     * Maps the resolver's MIME type to an extension, so "application/pdf" gives "pdf". The result
     * is null when the type or its mapping is unknown.
     */
    private fun getFileExtension(uri: Uri): String? {
        val mimeType = context?.contentResolver?.getType(uri)
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    /**
     * Only the first row is read. use closes the cursor and also accepts a null cursor from a
     * missing context or provider, which yields null. A column index of -1 means the provider did
     * not return the display name.
     */
    private fun getFileNameFromCursor(uri: Uri): String? {
        return context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null).use { cursor ->
            if (cursor?.moveToFirst() == true) {
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex != -1) {
                    cursor.getString(columnIndex)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }
}

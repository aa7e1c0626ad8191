/*
 * Collects a damage report (title, location, description and an optional photo) and sends it
 * through the application's repository manager. Location suggestions are fetched once per fragment
 * instance into a list that also backs the autocomplete adapter. The photo flow runs through a
 * permission check, a temporary file, the TakePicture contract and Coil for the preview. A
 * successful capture turns the temp file into the current photo. The send and add-photo buttons
 * are disabled while their work runs and re-enabled on failure or in onResume.
 */
package ch.garrenia.zeiterfassung.activities.main.damageReport.form

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentDamageReportFormBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.data.damageReport.RemoteDamageReport

import coil.imageLoader
import coil.request.ImageRequest

import com.squareup.moshi.JsonDataException

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class FormFragment : MainActivityFragment() {

    /**
     * Null between onDestroyView and the next onCreateView, so every view access goes through safe
     * calls.
     */
    private var binding: FragmentDamageReportFormBinding? = null

    /**
     * currentPhoto is the photo previewed and sent; tempPhoto is the file the camera is writing
     * into until its result arrives.
     */
    private var currentPhoto: File? = null
    private var tempPhoto: File? = null

    /**
     * Launchers are registered during field initialization, because the Activity Result API
     * requires registration before the fragment is started.
     */
    private val requestCameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            requestCameraPermissionResponse(it)
        }

    private val requestPhotoIntentLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            requestPhotoIntentResponse(it)
        }

    /**
     * Backing list of the adapter; loadLocationSuggestions mutates it in place and then notifies,
     * so no new adapter is needed.
     */
    private val locationSuggestions = mutableListOf<String>()
    private var locationSuggestionAdapter: ArrayAdapter<String>? = null

    private companion object {
        /**
         * Used only for the verbose log; for example "Hall A" becomes "   Hall A".
         */
        private val LocationStringTransform = { s: String -> s.prependIndent("   ") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started here rather than in onCreateView, so suggestions load once per fragment instance
        // and not on every view recreation.
        loadLocationSuggestions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDamageReportFormBinding.inflate(inflater, container, false)

        binding?.damageReportFormLocationAutocompleteEditText
            ?.also(::setupLocationEditText)
        binding?.damageReportFormAddPhotoButton?.setOnClickListener(::onAddPhotoClicked)
        binding?.damageReportFormSendButton?.setOnClickListener(::onSendClicked)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateImageView()
    }

    override fun onResume() {
        super.onResume()

        mainActivity?.setLoadingScreenVisibility(false)

        // Both buttons disable themselves on click, so returning from the camera, the permission
        // dialog or a failed send makes them usable again.
        binding?.damageReportFormAddPhotoButton?.isEnabled = true
        binding?.damageReportFormSendButton?.isEnabled = true
    }

    override fun onDestroyView() {

        binding = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        // Compared before deleteCurrentPhoto sets currentPhoto to null. File equality compares
        // paths, so one file held in both fields is deleted only once.
        val photosAreDifferent = (currentPhoto != tempPhoto)

        deleteCurrentPhoto()
        if (photosAreDifferent) {
            deleteTempPhoto()
        }

        currentPhoto = null
        tempPhoto = null

        super.onDestroy()
    }

    /**
     * Returns null, which empties the list, when the application or repository manager is missing.
     * IO and JSON errors keep the previous suggestions. A deactivated user is logged out.
     */
    private fun loadLocationSuggestions() =
        lifecycleScope.launchWhenCreated {
            val locationStrings = try {
                withContext(Dispatchers.IO) {
                    val intranetApplication = intranetApplication ?: return@withContext null
                    val repositoryManager = intranetApplication.repositoryManager ?: return@withContext null
                    repositoryManager.loadDamageReportLocationStringsRemote()
                }
            } catch (e: IOException) {
                // The treeCount guard skips logging entirely when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadLocationSuggestions: couldn't load locations.")
                }
                return@launchWhenCreated
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadLocationSuggestions: couldn't load locations.")
                }
                return@launchWhenCreated
            } catch (e: UserDeactivatedException) {
                if (Timber.treeCount() > 0) {
                    Timber.i(e, "user deactivated")
                }
                mainActivity?.logout()
                return@launchWhenCreated
            }

            if (Timber.treeCount() > 0) {
                Timber.v("locationStrings: ${locationStrings?.joinToString(separator = ",\n", transform = LocationStringTransform)}")
            }

            locationSuggestions.clear()
            // A null result clears the suggestions rather than keeping stale entries.
            locationSuggestions += locationStrings ?: emptyList<String>()
            if (locationSuggestionAdapter != null) {
                // Posted to the view's thread; if the view is already destroyed the binding is
                // null and nothing is notified.
                binding?.damageReportFormLocationAutocompleteEditText?.post {
                    locationSuggestionAdapter?.notifyDataSetChanged()
                }
            }
        }

    private fun setupLocationEditText(autocompleteTextView: AutoCompleteTextView) {
        locationSuggestionAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            locationSuggestions
        ).also {
            autocompleteTextView.setAdapter(it)
        }
    }

    private fun onAddPhotoClicked(button: View?) {
        if (Timber.treeCount() > 0) {
            Timber.i("AddPhoto clicked")
        }

        // Checking and then disabling the button stops a double tap from starting the camera
        // twice.
        if (button?.isEnabled == true) {
            button.isEnabled = false

            attemptStartingCamera()
        }
    }

    private fun attemptStartingCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives asynchronously in requestCameraPermissionResponse.
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
        else {
            startCamera()
        }
    }

    private fun requestCameraPermissionResponse(isGranted: Boolean?) {
        // A null or false result counts as denied, which shows a toast and re-enables the button.
        if (isGranted == true) {
            startCamera()
        }
        else {
            Toast.makeText(context, R.string.damage_report_form_error_no_camera_permission, Toast.LENGTH_LONG).show()

            binding?.damageReportFormAddPhotoButton?.isEnabled = true
        }
    }

    private fun startCamera() {
        // An IOException becomes null, which takes the run branch below and re-enables the button.
        val photoFile: File? = try {
            createImageFile()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "failed to create photo file.")
            }
            null
        }
        // Continue only if the File was successfully created
        photoFile?.also {
            // getUriForFile throws IllegalArgumentException when the authority or the file's
            // directory is not configured for a FileProvider.
            val photoUrl: Uri = FileProvider.getUriForFile(
                requireContext(),
                "ch.garrenia.zweifel_intranet",
                it
            )
            requestPhotoIntentLauncher.launch(photoUrl)
        } ?: run {
            binding?.damageReportFormAddPhotoButton?.isEnabled = true
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = System.currentTimeMillis()
        // createTempFile adds random characters after the timestamp prefix, so names stay unique.
        // A null context yields a null directory, and the file then goes to the system temp
        // directory.
        return File.createTempFile(
            "$timeStamp",
            ".jpg",
            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ).also {
            it.deleteOnExit()

            // Set before the camera launches, because requestPhotoIntentResponse takes the result
            // from this field.
            tempPhoto = it
        }
    }

    private fun requestPhotoIntentResponse(isSuccessful: Boolean?) {
        if (isSuccessful == true) {
            // The previous photo is deleted before it is replaced, so at most one captured photo
            // is kept.
            deleteCurrentPhoto()

            currentPhoto = tempPhoto
            tempPhoto = null

            updateImageView()

            binding?.damageReportFormAddPhotoButton?.isEnabled = true
        }
        else {
            // A cancelled or failed capture leaves an unused file, which is deleted here.
            deleteTempPhoto()

            binding?.damageReportFormAddPhotoButton?.isEnabled = true
        }
    }

    /**
     * A SecurityException is logged and swallowed; the reference is cleared whether or not
     * deletion succeeded.
     */
    private fun deleteTempPhoto() {
        try {
            tempPhoto?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "can't delete file")
            }
        }

        tempPhoto = null
    }

    /**
     * Same contract as deleteTempPhoto, applied to the current photo.
     */
    private fun deleteCurrentPhoto() {
        try {
            currentPhoto?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "can't delete file")
            }
        }

        currentPhoto = null
    }

    private fun updateImageView() {
        // With no photo, the preview and its title are hidden, and the image is reset to the logo.
        if (currentPhoto == null) {
            binding?.damageReportFormPhotoImageView?.visibility = View.GONE
            binding?.damageReportFormPhotoTitle?.visibility = View.GONE
            binding?.damageReportFormPhotoImageView?.setImageResource(R.drawable.logo)
        }
        else {
            // Coil decodes the file asynchronously and shows the placeholder until the image is
            // ready.
            binding?.damageReportFormPhotoImageView?.also { imageView ->
                // Get the ImageLoader of the view's context.
                val imageLoader = imageView.context.imageLoader

                // Create an ImageRequest.Builder class.
                val request = ImageRequest.Builder(imageView.context)
                    .data(currentPhoto)
                    .target(imageView)
                    .apply {
                        placeholder(R.drawable.placeholder_image)
                    }
                    .build()

                // Enqueue the ImageRequest with the ImageLoader.
                imageLoader.enqueue(request)
            }
            binding?.damageReportFormPhotoTitle?.visibility = View.VISIBLE
            binding?.damageReportFormPhotoImageView?.visibility = View.VISIBLE
        }
    }

    private fun onSendClicked(button: View?) {
        // Disabling guards against duplicate submissions; a failed send or onResume enables the
        // button again.
        if (button?.isEnabled == true) {
            button.isEnabled = false

            lifecycleScope.launchWhenCreated {
                sendDamageReport()
            }
        }
    }

    private suspend fun sendDamageReport() {
        // Null means the application or repository manager was unavailable, and it is handled like
        // a failed send below.
        val isSuccessful = try {
            withContext(Dispatchers.IO) {
                val intranetApplication = intranetApplication ?: return@withContext null
                val repositoryManager = intranetApplication.repositoryManager ?: return@withContext null

                // Missing views or text become empty strings instead of aborting the send.
                val damageReport = RemoteDamageReport(
                    title = binding?.damageReportFormTitleTextInputEditText?.text?.toString() ?: "",
                    location = binding?.damageReportFormLocationAutocompleteEditText?.text?.toString() ?: "",
                    description = binding?.damageReportFormDescriptionTextInputEditText?.text?.toString() ?: ""
                )

                // currentPhoto may be null, in which case the report is passed without a photo.
                repositoryManager.sendDamageReport(damageReport, currentPhoto)
            }
        } catch (e: IOException) {
            Timber.e(e, "sendDamageReport: couldn't send damage report.")

            Toast.makeText(context, R.string.damage_report_form_failed_to_send, Toast.LENGTH_LONG).show()
            binding?.damageReportFormSendButton?.isEnabled = true
            return
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return
        }

        // Only an explicit true navigates away; false and null both show the failure toast and
        // allow another attempt.
        if (isSuccessful == true) {
            findNavController().navigate(FormFragmentDirections.actionSendDamageReport())
        }
        else {
            Timber.e("sendDamageReport: couldn't send damage report")
            Toast.makeText(context, R.string.damage_report_form_failed_to_send, Toast.LENGTH_LONG).show()
            binding?.damageReportFormSendButton?.isEnabled = true
        }
    }
}

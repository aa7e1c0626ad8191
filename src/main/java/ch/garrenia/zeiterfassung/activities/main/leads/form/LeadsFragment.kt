/*
 * Lets the user fill in a lead form, optionally attach one camera photo, and send both through the
 * application's repository manager. Adding a photo checks or requests the camera permission,
 * creates a temporary JPEG and hands its FileProvider URI to the camera. A saved picture replaces
 * the previous photo and is shown in the image view. tempPhoto holds the file the camera is
 * writing to and currentPhoto the accepted one; each click handler disables its own button until a
 * failure path or onResume enables it again.
 */
package ch.garrenia.zeiterfassung.activities.main.leads.form

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.BuildConfig
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.databinding.FragmentLeadsFormBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.data.leads.RemoteLead
import coil.load
import java.io.File
import java.io.IOException
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LeadsFragment : MainActivityFragment() {
    private var binding: FragmentLeadsFormBinding? = null
    /**
     * The accepted picture, shown in the form and sent with the lead; null means no photo, and the
     * photo views are then hidden.
     */
    private var currentPhoto: File? = null
    /**
     * File created for the camera request in progress; once a picture is saved it becomes
     * currentPhoto and this is set back to null.
     */
    private var tempPhoto: File? = null

    /**
     * Both launchers are created at construction, because registerForActivityResult must be called
     * before the fragment is created.
     */
    private val requestCameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            requestCameraPermissionResponse(it)
        }
    private val requestPhotoIntentLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            requestPhotoIntentResponse(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLeadsFormBinding.inflate(inflater, container, false).apply {
            leadsFormAddPhotoButton.setOnClickListener { onAddPhotoClicked(it) }
            leadsFormSendButton.setOnClickListener { onSendClicked(it) }
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // currentPhoto outlives the binding, so a recreated view shows the accepted photo again.
        updateImageView()
    }

    override fun onResume() {
        super.onResume()

        mainActivity?.setLoadingScreenVisibility(false)

        // Enables both buttons whenever the fragment resumes, including on return from the camera,
        // where the add-photo button is not re-enabled otherwise.
        binding?.leadsFormAddPhotoButton?.isEnabled = true
        binding?.leadsFormSendButton?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Compared before deleteCurrentPhoto clears currentPhoto; when both name the same path,
        // the temp file is not deleted a second time.
        val deleteFiles = currentPhoto != tempPhoto
        deleteCurrentPhoto()
        if (deleteFiles) deleteTempPhoto()

        currentPhoto = null
        tempPhoto = null
        super.onDestroy()
    }

    private fun onAddPhotoClicked(button: View?) {
        // The enabled check ignores repeated clicks while a camera request is still pending.
        if (button != null && button.isEnabled) {
            button.isEnabled = false
            attemptStartingCamera()
        }
    }

    private fun attemptStartingCamera() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            startCamera()
        }
    }

    private fun requestCameraPermissionResponse(isGranted: Boolean?) {
        // A null result is handled like a denial: a toast is shown and the button is enabled
        // again.
        if (isGranted == true) {
            startCamera()
        } else {
            Toast.makeText(
                context,
                R.string.leads_form_error_no_camera_permission,
                Toast.LENGTH_LONG
            ).show()

            binding?.leadsFormAddPhotoButton?.isEnabled = true
        }
    }

    private fun startCamera() {
        // A failed file creation becomes null, which skips the camera and enables the button
        // again.
        val photoFile = try {
            createImageFile()
        } catch (ex: IOException) {
            if (Timber.treeCount() > 0) Timber.e(ex, "failed to create photo file.")

            null
        }

        if (photoFile != null) {
            // The camera app gets a content URI for the file, with the application ID as the
            // FileProvider authority.
            val photoURI: Uri = FileProvider.getUriForFile(
                requireContext(),
                BuildConfig.APPLICATION_ID,
                photoFile
            )
            requestPhotoIntentLauncher.launch(photoURI)
        } else {
            binding?.leadsFormAddPhotoButton?.isEnabled = true
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = System.currentTimeMillis().toString()
        // If there is no context or no external directory, this is null, and createTempFile then
        // uses the default temp directory.
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // The prefix is the current millisecond count, and createTempFile adds its own unique
        // digits before ".jpg".
        return File.createTempFile(timeStamp, ".jpg", storageDir).apply {
            deleteOnExit()

            // Stored before the camera is launched, so the result callback knows which file to
            // accept or delete.
            tempPhoto = this
        }
    }

    private fun requestPhotoIntentResponse(willSavePicture: Boolean?) {
        if (willSavePicture == true) {
            // The old photo file is deleted first. tempPhoto is then cleared so that a later
            // deleteTempPhoto cannot remove the accepted picture.
            deleteCurrentPhoto()
            currentPhoto = tempPhoto
            tempPhoto = null

            updateImageView()
        } else {
            // On a cancelled or failed capture, only the unused temp file is removed, and
            // currentPhoto is left as it was.
            deleteTempPhoto()
        }
    }

    private fun deleteTempPhoto() {
        try {
            // A false result from delete is ignored, and the field is cleared in every case.
            tempPhoto?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) Timber.w(e, "can't delete file")
        }
        tempPhoto = null
    }

    private fun deleteCurrentPhoto() {
        try {
            currentPhoto?.delete()
        } catch (e: SecurityException) {
            if (Timber.treeCount() > 0) Timber.w(e, "can't delete file")
        }
        currentPhoto = null
    }

    private fun updateImageView() {
        val file = currentPhoto
        if (file == null) {
            // Without a photo, both views are hidden and reset to the logo, so an earlier image
            // does not linger.
            binding?.leadsFormPhotoImageView?.visibility = View.GONE
            binding?.leadsFormPhotoTitle?.visibility = View.GONE
            binding?.leadsFormPhotoImageView?.setImageResource(
                R.drawable.logo
            )
        } else {
            binding?.leadsFormPhotoImageView?.apply {
                // Coil loads the file asynchronously and shows the placeholder until the image is
                // decoded.
                load(file) {
                    placeholder(R.drawable.placeholder_image)
                }
            }
            binding?.leadsFormPhotoTitle?.visibility = View.VISIBLE
            binding?.leadsFormPhotoImageView?.visibility = View.VISIBLE
        }
    }

    private fun onSendClicked(button: View?) {
        if (button != null && button.isEnabled) {
            // Stays disabled on success and on logout; the failure paths show a toast and enable it
            // again.
            button.isEnabled = false
            // The block runs only while the lifecycle is at least CREATED.
            lifecycleScope.launchWhenCreated {
                try {
                    val success = withContext(Dispatchers.IO) {
                        // A missing application or repository manager yields null, which the code
                        // below treats like a false result from sendLead.
                        val repositoryManager = intranetApplication?.repositoryManager ?: return@withContext null

                        // Each field becomes an empty string when the binding is gone or the input
                        // is empty.
                        val title = binding?.leadsFormTitleTextInputEditText?.text?.toString().orEmpty()
                        val message = binding?.leadsFormMessageTextInputEditText?.text?.toString().orEmpty()
                        val salutation = binding?.leadsFormGreetingTextInputEditText?.text?.toString().orEmpty()
                        val firstName = binding?.leadsFormFirstNameTextInputEditText?.text?.toString().orEmpty()
                        val lastName = binding?.leadsFormLastNameTextInputEditText?.text?.toString().orEmpty()
                        val company = binding?.leadsFormCompanyTextInputEditText?.text?.toString().orEmpty()
                        val addressStreet = binding?.leadsFormAddressStreetTextInputEditText?.text?.toString().orEmpty()
                        val addressTown = binding?.leadsFormAddressTownTextInputEditText?.text?.toString().orEmpty()
                        // The flag is true only when the checkbox exists and is checked.
                        val contact = binding?.leadsFormContactHelpCheckBox?.isChecked == true

                        val lead = RemoteLead(
                            title,
                            message,
                            salutation,
                            firstName,
                            lastName,
                            company,
                            addressStreet,
                            addressTown,
                            contact
                        )
                        // With no photo attached, null is passed and the lead is sent without one.
                        val photo = currentPhoto

                        return@withContext repositoryManager.sendLead(lead, photo)
                    }

                    // Only an explicit true counts as success; false and null both lead to the
                    // failure toast.
                    if (success == true) {
                        // On success the fragment navigates away and the send button stays
                        // disabled.
                        findNavController().navigate(LeadsFragmentDirections.actionSwitchToLeads())
                    } else {
                        if (Timber.treeCount() > 0) Timber.e("sendDamageReport: couldn't send damage report")

                        Toast.makeText(context, R.string.leads_form_failed_to_send, Toast.LENGTH_LONG)
                            .show()
                        binding?.leadsFormSendButton?.isEnabled = true
                    }
                } catch (e: IOException) {
                    if (Timber.treeCount() > 0) Timber.e(e, "sendLead: couldn't send damage report.")

                    Toast.makeText(context, R.string.leads_form_failed_to_send, Toast.LENGTH_LONG)
                        .show()
                    binding?.leadsFormSendButton?.isEnabled = true
                } catch (e: UserDeactivatedException) {
                    if (Timber.treeCount() > 0) Timber.i(e, "user deactivated")
                    mainActivity?.logout()
                }
            }
        }
    }
}

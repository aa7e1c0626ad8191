/*
 * Base fragment for QR scanning that leaves only result and error handling to subclasses. When the
 * view is created it checks the camera permission. If the permission is already granted it builds
 * a CodeScanner at once; otherwise the launcher asks for it and builds the scanner on a grant. The
 * scanner reads only QR codes with the back camera and forwards each decoded text or error to the
 * abstract callbacks. The preview starts in onResume and is released in onPause, and tapping the
 * view restarts it or asks for the permission again.
 */
package ch.garrenia.zeiterfassung.activities.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import ch.garrenia.zeiterfassung.databinding.FragmentQrScanBinding
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.BarcodeFormat
import timber.log.Timber

abstract class MainQRScanFragment : MainActivityFragment() {

    private var codeScanner: CodeScanner? = null

    private var binding: FragmentQrScanBinding? = null

    protected fun getBinding() = binding

    /**
     * Registered as a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires; the Boolean result goes to
     * requestCameraPermissionResponse.
     */
    private val requestCameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            requestCameraPermissionResponse(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentQrScanBinding.inflate(inflater, container, false).also { binding ->
            // Tapping the view restarts the preview, or asks for the camera permission if no scanner exists yet
            binding.qrScannerView.setOnClickListener {
                codeScanner?.startPreview() ?: checkPermission()
            }
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a scanner is built again for each new view.
        checkPermission()
    }

    protected abstract fun scanResultCallback(resultString: String)
    protected abstract fun scanErrorCallback(error: Exception)

    override fun onResume() {
        super.onResume()
        // Does nothing until setupScannerView has succeeded, because codeScanner is null before
        // then.
        codeScanner?.startPreview()
    }

    override fun onPause() {
        // Frees the camera while paused; the startPreview in onResume starts it again.
        codeScanner?.releaseResources()
        super.onPause()
    }

    override fun onDestroyView() {
        // After this, getBinding returns null until the next onCreateView.
        binding = null
        super.onDestroyView()
    }

    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            setupScannerView()
        }
    }

    private fun requestCameraPermissionResponse(isGranted: Boolean?) {
        // A null or false result counts as a denial: codeScanner stays null, and the next tap on
        // the view calls checkPermission again.
        if (isGranted == true) {
            setupScannerView()
        } else {
            // The message is logged only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.i("camera permission denied")
            }
        }
    }

    private fun setupScannerView() {
        // Without a view, for example when the permission result arrives after onDestroyView,
        // nothing is set up and codeScanner keeps its previous value.
        val scannerView = binding?.qrScannerView ?: run {
            if (Timber.treeCount() > 0) {
                Timber.w("setupScannerView: scanner view is null")
            }
            return
        }

        // If the constructor throws IllegalStateException, the method returns and codeScanner
        // keeps its previous value.
        codeScanner = try {
            CodeScanner(requireActivity(), scannerView)
        } catch (e: IllegalStateException) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "setupScannerView: couldn't create scanner.")
            }
            return
        }.apply {
            camera = CodeScanner.CAMERA_BACK
            formats = listOf(BarcodeFormat.QR_CODE)
            autoFocusMode = AutoFocusMode.SAFE
            // Decoding stops after one code, so the same code is not delivered again until
            // startPreview is called, for example by a tap on the view.
            scanMode = ScanMode.SINGLE
            decodeCallback = DecodeCallback {
                if (Timber.treeCount() > 0) {
                    Timber.d("QrCode content: ${it.text}")
                }
                scanResultCallback(it.text)
            }
            errorCallback = ErrorCallback {
                if (Timber.treeCount() > 0) {
                    Timber.w(it, "QrCode reading failed.")
                }
                scanErrorCallback(it)
            }
        }

        // Waits until the view lifecycle is at least CREATED, and the coroutine is dropped if that
        // view is destroyed first.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenCreated {
            codeScanner?.startPreview()
        }
    }
}

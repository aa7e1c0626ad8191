/*
 * Records the start and end of a time log by scanning a QR code and attaching the device's
 * location. A scan starts a new log, unless the shared view model holds an unfinished one, in
 * which case the scan must carry the same QR text to end it. Before any location request, fine
 * location permission is checked or requested. While the request is pending, the scanned text is
 * kept in a field. A single high-accuracy location request then races a five-second timer. On
 * success, a TimelogInfo is built, queued through the repository manager, stored or cleared
 * locally, posted to the view model, and navigation moves on.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainQRScanFragment
import ch.garrenia.zeiterfassung.activities.main.timelogQR.TimelogViewModel
import ch.garrenia.zeiterfassung.data.TimelogInfo
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.getCurrentLocation
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.math.min

class ScanFragment : MainQRScanFragment() {
    /**
     * Created once in onCreate and reused for every location request this fragment makes.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Replaced on every scan, so it is lateinit and each use first checks isInitialized; reading
     * it before the first scan would throw.
     */
    private lateinit var locationCancellationTokenSource: CancellationTokenSource

    /**
     * Holds the scanned text while the permission prompt is open; set by requestLocationPermission
     * and read in requestLocationPermissionResponse.
     */
    private var temporaryResultString: String? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val requestLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { requestLocationPermissionResponse(it) }
    /**
     * Scoped to the navigation graph, so the same TimelogInfo is seen by every fragment of that
     * graph that uses this view model.
     */
    private val timelogViewModel by navGraphViewModels<TimelogViewModel>(R.id.main_nav_graph_timelog_qr)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext())
    }

    override fun onResume() {
        super.onResume()

        // Hides the loading screen every time the fragment comes back to the foreground.
        mainActivity?.setLoadingScreenVisibility(false)
    }

    override fun onDestroy() {
        // Cancelling the token also cancels the slow-request timer registered in
        // locationPermissionGranted.
        if (this::locationCancellationTokenSource.isInitialized) {
            locationCancellationTokenSource.cancel()
        }

        super.onDestroy()
    }

    override fun scanResultCallback(resultString: String) {
        if (this::locationCancellationTokenSource.isInitialized) {
            locationCancellationTokenSource.cancel()
        }
        // A fresh source per scan means cancelling the previous request cannot cancel the new one.
        locationCancellationTokenSource = CancellationTokenSource()

        val updatedValue = timelogViewModel.timelogInfo.value

        // A log counts as unfinished when endedAt or timeSpent is null. For example, a log started
        // with text "A" rejects a scan of "B" with a toast and stops here.
        if (updatedValue != null && (updatedValue.endedAt == null || updatedValue.timeSpent == null)) {
            if (updatedValue.qrText != resultString) {
                if (Timber.treeCount() > 0) {
                    Timber.d("incorrect result. expected: ${updatedValue.qrText}, actual: $resultString")
                }
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    Toast.makeText(context, R.string.timelog_qr_wrong_stop_qr_code_message, Toast.LENGTH_LONG).show()
                }
                return // cancel
            }
        }

        // All three branches end in locationPermissionGranted only once the permission is held.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted(resultString)
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (Timber.treeCount() > 0) {
                    Timber.v("show rationale")
                }
                showLocationRationale(
                    acceptCallback = { requestLocationPermission(resultString) },
                    cancelCallback = this@ScanFragment::locationPermissionDenied
                )
            } else {
                requestLocationPermission(resultString)
            }
        }
    }

    override fun scanErrorCallback(e: Exception) {
        if (Timber.treeCount() > 0) {
            Timber.w(e, "scan error.")
        }

        // The toast is deferred until the view lifecycle is at least CREATED.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            Toast.makeText(context, R.string.timelog_qr_scan_error_message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun requestLocationPermissionResponse(isGranted: Boolean?) {
        // A null or false result is handled the same as a refusal.
        if (isGranted == true) {
            val resultString = temporaryResultString

            if (resultString != null) {
                locationPermissionGranted(resultString)
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.w("resultString went missing.")
                }
                // The field is a plain property not saved in the instance state, so it can be null
                // here if the fragment was recreated while the prompt was open.
                Toast.makeText(context, R.string.timelog_qr_gps_error_general, Toast.LENGTH_LONG).show()
            }
        } else {
            // After a refusal, the rationale is offered again whenever the system says it should
            // be; otherwise the denial is reported.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (Timber.treeCount() > 0) {
                    Timber.v("show rationale")
                }
                showLocationRationale(
                    acceptCallback = { requestLocationPermission(temporaryResultString) },
                    cancelCallback = this@ScanFragment::locationPermissionDenied
                )
            } else {
                locationPermissionDenied()
            }
        }
    }

    private fun showLocationRationale(acceptCallback: () -> Unit, cancelCallback: () -> Unit) {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.timelog_qr_gps_location_permission_rationale_title)
            setMessage(R.string.timelog_qr_gps_location_permission_rationale_message)
            setPositiveButton(R.string.timelog_qr_gps_location_permission_rationale_positive_button_text) { dialog, _ ->
                dialog.dismiss()
                acceptCallback()
            }
            setNegativeButton(R.string.timelog_qr_gps_location_permission_rationale_negative_button_text) { dialog, _ ->
                dialog.dismiss()
                cancelCallback()
            }
            // The dialog cannot be dismissed by tapping outside, so one of the two callbacks
            // always runs when it closes through a button.
            setCancelable(false)
        }.also { dialog ->
            lifecycleScope.launchWhenCreated {
                dialog.show()
            }
        }
    }

    private fun requestLocationPermission(resultString: String?) {
        temporaryResultString = resultString
        requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Callers reach this only after checkSelfPermission or the launcher reported the permission as
     * granted.
     */
    @SuppressLint("MissingPermission")
    private fun locationPermissionGranted(resultString: String) {
        // only the first of cancel, failure, success or the slow-request timer reports to the user
        var shouldShowError = true

        fusedLocationProviderClient.getCurrentLocation(
            LocationRequest.PRIORITY_HIGH_ACCURACY,
            locationCancellationTokenSource.token
        ).apply {
            // A cancel means a newer scan or onDestroy replaced the request, so it clears the flag
            // without telling the user.
            addOnCanceledListener {
                if (Timber.treeCount() > 0) {
                    Timber.i("location update request canceled.")
                }

                if (shouldShowError) {
                    shouldShowError = false
                }
            }
            addOnFailureListener { exception ->
                if (Timber.treeCount() > 0) {
                    Timber.w(exception, "location update request failed.")
                }

                if (shouldShowError) {
                    shouldShowError = false
                    Toast.makeText(context, R.string.timelog_qr_gps_error_couldnt_get_location, Toast.LENGTH_LONG).show()
                }
            }
            // Task listeners added without an executor run on the main thread, as does the timer
            // coroutine, so the flag is never touched concurrently.
            addOnSuccessListener { location: Location? ->
                if (Timber.treeCount() > 0) {
                    Timber.i("location update requested successfully. lat: ${location?.latitude}, lng: ${location?.longitude}")
                }

                // Cleared unconditionally because a late result still proceeds to updateInfo, even
                // after the slow toast was shown.
                shouldShowError = false

                updateInfo(
                    resultString = resultString,
                    location = location
                )
            }
        }

        // Only warns; the location request keeps running, and a later success still records the
        // log.
        val job = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            delay(5000L)

            if (shouldShowError) {
                shouldShowError = false
                if (Timber.treeCount() > 0) {
                    Timber.d("location request slow.")
                }
                Toast.makeText(context, R.string.quality_report_gps_error_location_request_slow, Toast.LENGTH_LONG).show()
            }
        }

        // Ties the timer to this request's token, so a new scan or onDestroy stops it.
        locationCancellationTokenSource.token.onCanceledRequested { job.cancel() }
    }

    private fun locationPermissionDenied() {
        if (Timber.treeCount() > 0) {
            Timber.d("user denied the location permission.")
        }

        lifecycleScope.launchWhenCreated {
            Toast.makeText(context, R.string.timelog_qr_gps_error_location_permission_denied, Toast.LENGTH_LONG).show()
        }
    }

    private fun updateInfo(
        resultString: String,
        location: Location?
    ) {
        // Without a location nothing is stored or queued, and the unfinished log, if any, stays as
        // it was.
        if (location == null) {
            if (Timber.treeCount() > 0) {
                Timber.i("location is null")
            }

            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                Toast.makeText(context, R.string.timelog_qr_general_error, Toast.LENGTH_LONG).show()
            }
            return
        }

        var isEndScan = false

        val updatedValue = timelogViewModel.timelogInfo.value

        // The condition is re-read here because the view model value may have changed while the
        // location was pending.
        val info: TimelogInfo = if (updatedValue != null && (updatedValue.endedAt == null || updatedValue.timeSpent == null)) {
            isEndScan = true

            // With startedAt 1000 and a limit of 3600000, a stop at 5000000 records endedAt
            // 3601000.
            updatedValue.copy(
                // the end time is capped at the configured time limit
                endedAt = min(System.currentTimeMillis(), updatedValue.startedAt + resources.getInteger(R.integer.timelog_qr_timelimit_ms)),
                endedLatitude = location.latitude,
                endedLongitude = location.longitude
            )
        } else {
            // The scanned text becomes qrText, which the stop scan must later match in
            // scanResultCallback.
            TimelogInfo(
                qrText = resultString,
                startedAt = System.currentTimeMillis(),
                startedLatitude = location.latitude,
                startedLongitude = location.longitude,
                endedAt = null,
                endedLatitude = null,
                endedLongitude = null
            )
        }

        sendInfo(
            isEndScan = isEndScan,
            info = info
        )
    }

    /**
     * If intranetApplication or its repositoryManager is null, the repository steps are skipped,
     * but the value is still posted and navigation still happens.
     */
    private fun sendInfo(isEndScan: Boolean, info: TimelogInfo) = lifecycleScope.launchWhenCreated {
        intranetApplication?.repositoryManager?.queueTimelogQRInfoWorker(info)

        if (isEndScan) {
            intranetApplication?.repositoryManager?.removeStoredTimelogQRInfo()
        } else {
            intranetApplication?.repositoryManager?.storeTimelogQRInfo(info)
        }

        // postValue applies the value asynchronously on the main thread, so a read right after may
        // still see the old value.
        timelogViewModel.timelogInfo.postValue(info)

        findNavController().navigate(ScanFragmentDirections.actionTimelogQRQRScanned())
    }
}

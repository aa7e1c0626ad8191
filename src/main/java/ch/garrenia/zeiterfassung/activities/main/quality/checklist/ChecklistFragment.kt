/*
 * Lists the checklists of the customer selected in the shared quality-report view model and opens
 * a new report for a tapped checklist. If the checklist has a position and radius, the device must
 * first be inside that radius. The selected customer id drives loadList, which refills the
 * checklists list that the adapter shows. A tap runs through checklistPressed, then the permission
 * request or rationale dialog if needed, then locationPermissionGranted for a single location fix,
 * and then checkDistance and createAndOpenReport. checklistClickable is cleared when a tap is
 * accepted, so only one tap is handled at a time until a path sets it back.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.checklist

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment
import ch.garrenia.zeiterfassung.databinding.FragmentQualityReportChecklistBinding
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.getCurrentLocation
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

class ChecklistFragment : QualityReportFragment() {

    /**
     * Null outside the view's lifetime; onDestroyView clears it so no destroyed views are kept.
     */
    private var binding: FragmentQualityReportChecklistBinding? = null

    /**
     * Handed to the adapter once in setupRecyclerView; loadList clears and refills it in place
     * before notifying the adapter.
     */
    private val checklists = mutableListOf<Checklist>()
    private lateinit var adapter: ChecklistAdapter

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Replaced on each handled tap. Cancelling it stops the pending location request and, through
     * onCanceledRequested, the five-second slow-request timer.
     */
    private lateinit var locationCancellationTokenSource: CancellationTokenSource
    /**
     * Holds the tapped checklist while the system permission dialog is open, because the launcher
     * callback receives only the grant result.
     */
    private var temporaryChecklist: Checklist? = null
    /**
     * Tap gate: false until onResume, cleared when a tap is accepted, and set back on the paths
     * that end without navigating.
     */
    private var checklistClickable = false

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    private val requestLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        this::requestLocationPermissionResponse
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a context, so it is created here rather than in a field initializer.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentQualityReportChecklistBinding.inflate(inflater, container, false)
        binding?.apply {
            setupRecyclerView(qualityReportChecklistRecyclerView)
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading screen stays up until loadList receives its first non-null list.
        mainActivity?.setLoadingScreenVisibility(true)

        // A null customer id is ignored, leaving the list and the loading screen as they are.
        qualityReportViewModel.selectedCustomerId.observe(viewLifecycleOwner) { customerId ->
            if (customerId != null) {
                loadList(customerId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables taps on return, for example from the opened report, since createAndOpenReport
        // leaves the flag false.
        checklistClickable = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops any in-flight location request so its listeners do not run after the fragment is
        // gone; the check covers the case where nothing was ever tapped.
        if (::locationCancellationTokenSource.isInitialized) {
            locationCancellationTokenSource.cancel()
        }
        super.onDestroy()
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        this.adapter = ChecklistAdapter(checklists, object : ChecklistClickListener {
            override fun checklistClicked(checklist: Checklist) {
                // Only the first tap while the flag is true is handled; further taps are dropped
                // until the flag is set again.
                if (checklistClickable) {
                    checklistClickable = false
                    checklistPressed(checklist)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = this.adapter
    }

    private fun loadList(customerId: Long) {
        // If loadChecklists returns null, nothing is observed and the loading screen stays
        // visible.
        qualityReportViewModel.loadChecklists(customerId)?.observe(viewLifecycleOwner) { checklists ->
            if (checklists == null) return@observe

            this.checklists.clear()
            this.checklists.addAll(checklists)

            lifecycleScope.launchWhenCreated {
                withContext(Dispatchers.Main) {
                    // Posting defers the adapter refresh to the RecyclerView's message queue; if
                    // the view is already gone, binding is null and the refresh is skipped.
                    binding?.qualityReportChecklistRecyclerView?.post { adapter.notifyDataSetChanged() }
                    mainActivity?.setLoadingScreenVisibility(false)
                    binding?.qualityReportChecklistNoDataLayout?.root?.let { root ->
                        root.post {
                            // The placeholder is shown only for an empty result, such as a
                            // customer with zero checklists.
                            root.visibility = if (checklists.isEmpty()) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun checklistPressed(checkList: Checklist) {
        // Cancels the previous request and starts a fresh token, so an older location result
        // cannot act on a newer tap.
        if (::locationCancellationTokenSource.isInitialized) {
            locationCancellationTokenSource.cancel()
        }
        locationCancellationTokenSource = CancellationTokenSource()

        // A checklist missing any of latitude, longitude or radius skips the location check and
        // opens directly.
        if (checkList.latitude != null && checkList.longitude != null && checkList.radius != null) {
            if (ActivityCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionGranted(checkList)
            } else {
                // The rationale dialog appears when the system says one is expected; otherwise the
                // system permission dialog is launched at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    if (Timber.treeCount() > 0) {
                        Timber.v("show rationale")
                    }
                    showLocationRationale(
                        {
                            temporaryChecklist = checkList
                            requestLocationPermissionLauncher.launch(
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        },
                        {
                            if (Timber.treeCount() > 0) {
                                Timber.d("user denied permission.")
                            }
                            Toast.makeText(
                                context,
                                R.string.quality_report_gps_error_location_permission_denied,
                                Toast.LENGTH_LONG
                            ).show()
                            // Declining the rationale ends this tap, so taps are re-enabled.
                            checklistClickable = true
                        }
                    )
                } else {
                    temporaryChecklist = checkList
                    requestLocationPermissionLauncher.launch(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        } else {
            createAndOpenReport(checkList)
        }
    }

    /**
     * Receives the launcher's result; a null result is handled like a denial.
     */
    private fun requestLocationPermissionResponse(isGranted: Boolean?) {
        if (isGranted == true) {
            val checkList = temporaryChecklist
            // Without a stored checklist there is nothing to measure, so a general error is shown
            // and taps are re-enabled.
            if (checkList != null) locationPermissionGranted(checkList) else {
                if (Timber.treeCount() > 0) {
                    Timber.w("checklist went missing.")
                }
                Toast.makeText(
                    context,
                    R.string.quality_report_gps_error_general,
                    Toast.LENGTH_LONG
                ).show()
                checklistClickable = true
            }
        } else {
            // After a denial, the rationale is offered again only if the system still expects one;
            // otherwise the tap ends with a toast.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                if (Timber.treeCount() > 0) {
                    Timber.v("show rationale")
                }
                showLocationRationale(
                    {
                        // temporaryChecklist still holds the checklist from the original tap, so a
                        // later grant reaches locationPermissionGranted with it.
                        requestLocationPermissionLauncher.launch(
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    },
                    {
                        if (Timber.treeCount() > 0) {
                            Timber.d("user denied permission.")
                        }
                        Toast.makeText(
                            context,
                            R.string.quality_report_gps_error_location_permission_denied,
                            Toast.LENGTH_LONG
                        ).show()
                        checklistClickable = true
                    }
                )
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d("user denied permission.")
                }
                Toast.makeText(
                    context,
                    R.string.quality_report_gps_error_location_permission_denied,
                    Toast.LENGTH_LONG
                ).show()
                checklistClickable = true
            }
        }
    }

    private fun showLocationRationale(acceptCallback: () -> Unit, cancelCallback: () -> Unit) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.quality_report_gps_location_permission_rationale_title)
        builder.setMessage(R.string.quality_report_gps_location_permission_rationale_message)
        builder.setPositiveButton(
            R.string.quality_report_gps_location_permission_rationale_positive_button_text
        ) { dialog, _ ->
            dialog.dismiss()
            acceptCallback()
        }
        builder.setNegativeButton(
            R.string.quality_report_gps_location_permission_rationale_negative_button_text
        ) { dialog, _ ->
            dialog.dismiss()
            cancelCallback()
        }
        // Not cancelable, so the dialog closes only through a button and exactly one of the two
        // callbacks runs.
        builder.setCancelable(false)

        val dialog = builder.create()
        // Showing is deferred until the fragment's lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            dialog.show()
        }
    }

    /**
     * Callers reach this only after checking or being granted ACCESS_FINE_LOCATION.
     */
    @SuppressLint("MissingPermission")
    private fun locationPermissionGranted(checkList: Checklist) {
        // Despite its name, true means no outcome has been reported yet. Success, failure, cancel
        // and the timer each clear it, so at most one of the failure and slow-request toasts
        // appears.
        var errorShown = true

        // A single high-accuracy fix tied to the current token, so checklistPressed or onDestroy
        // can cancel it.
        val locationUpdateFuture = fusedLocationProviderClient.getCurrentLocation(
            LocationRequest.PRIORITY_HIGH_ACCURACY,
            locationCancellationTokenSource.token
        )

        locationUpdateFuture.addOnCanceledListener {
            if (Timber.treeCount() > 0) {
                Timber.i("location update request canceled.")
            }
            // A cancel clears the flag without a toast, which also suppresses a later slow-request
            // message.
            if (errorShown) errorShown = false

            checklistClickable = true
        }

        locationUpdateFuture.addOnFailureListener { e ->
            if (Timber.treeCount() > 0) {
                Timber.w(e, "location update request failed.")
            }

            if (errorShown) {
                errorShown = false
                Toast.makeText(
                    context,
                    R.string.quality_report_gps_error_couldnt_get_location,
                    Toast.LENGTH_LONG
                ).show()
            }
            checklistClickable = true
        }

        // The location can be null when no fix is available; that case shows an error and
        // re-enables taps.
        locationUpdateFuture.addOnSuccessListener { location: Location? ->
            if (Timber.treeCount() > 0) {
                Timber.i("location update requested successfully. lat: %s, lng: %s",
                    location?.latitude, location?.longitude)
            }
            // Clearing the flag here keeps the timer from reporting a slow request after a result
            // has arrived.
            errorShown = false
            if (location != null) {
                checkDistance(checkList, location)
            } else {
                Toast.makeText(
                    context,
                    R.string.quality_report_gps_error_couldnt_get_location,
                    Toast.LENGTH_LONG
                ).show()
                checklistClickable = true
            }
        }

        // Tell the user if no location result arrived within five seconds
        val job = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // The request keeps running after this message, and a later result still proceeds as
            // usual.
            delay(5000L)

            if (errorShown) {
                errorShown = false
                if (Timber.treeCount() > 0) {
                    Timber.d("location request slow.")
                }
                Toast.makeText(
                    context,
                    R.string.quality_report_gps_error_location_request_slow,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Cancelling the token also cancels the timer, so a superseded request never shows the
        // slow message.
        locationCancellationTokenSource.token.onCanceledRequested {
            job.cancel()
        }
    }

    private fun checkDistance(checkList: Checklist, location: Location) {
        // distanceBetween writes the distance in metres to index 0 and the bearings to indexes 1
        // and 2.
        val result = FloatArray(3)

        Location.distanceBetween(
            location.latitude,
            location.longitude,
            checkList.latitude!!,
            checkList.longitude!!,
            result
        )

        if (Timber.treeCount() > 0) {
            Timber.d("calculatedDistance: %s, radius: %s", result.getOrNull(0), checkList.radius)
        }

        // The metre distance is compared with radius, and equal counts as inside. With radius 100,
        // a distance of 120.5 shows the too-far toast and 80 opens the report.
        if (result[0] > checkList.radius!!) {
            Toast.makeText(context, R.string.quality_report_gps_error_too_far_away, Toast.LENGTH_SHORT).show()
            checklistClickable = true
        } else {
            createAndOpenReport(checkList)
        }
    }

    private fun createAndOpenReport(checkList: Checklist) {
        // The shared view model is prepared before navigating, so the next screen can find the
        // checklist; taps stay disabled until onResume.
        qualityReportViewModel.createMutableChecklist(checkList)
        val action = ChecklistFragmentDirections.actionOpenChecklist()
        findNavController().navigate(action)
    }
}

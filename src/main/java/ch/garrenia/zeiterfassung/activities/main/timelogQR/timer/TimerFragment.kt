/*
 * Shows a timer for a timelog started by QR scan, driven by the shared view model's timelogInfo
 * LiveData. onCreate seeds that LiveData once from local storage, and observeInfo passes every
 * value to updateLayout. updateLayout picks the idle, running or finished layout and starts or
 * stops the chronometer. While running, the chronometer's tick listener redraws the elapsed time
 * and calls terminateTimer once the configured limit is reached. terminateTimer queues the ended
 * info, deletes the stored copy and posts it back, and updateLayout then renders it.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.timer

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.timelogQR.TimelogFragment
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.databinding.FragmentTimelogQrTimerBinding

import kotlin.math.abs
import kotlin.math.min

import timber.log.Timber

class TimerFragment : TimelogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every access goes through ?. so calls
     * while no view exists do nothing.
     */
    private var binding: FragmentTimelogQrTimerBinding? = null
    /**
     * Shared by updateLayout, the tick listener and terminateTimer; only the active branch of
     * updateLayout sets it to true, and the tick listener ignores ticks while it is false.
     */
    private var isTimerRunning: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The flag lives in the view model, so it outlasts this fragment's recreation and the
        // stored info is posted at most once.
        val storedInfo = (intranetApplication?.repositoryManager?.loadTimelogQRInfoLocal())
        // only load saved info once
        if (storedInfo != null && !timelogViewModel.hasLoadedFromSharedPreferences) {
            // postValue delivers on the main thread later, so the observer registered in
            // onViewCreated still receives it.
            timelogViewModel.timelogInfo.postValue(storedInfo)
            timelogViewModel.hasLoadedFromSharedPreferences = true
        } else if (storedInfo == null) {
            // we have already checked that nothing is stored, so we can set hasLoadedFromSharedPreferences = true
            timelogViewModel.hasLoadedFromSharedPreferences = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentTimelogQrTimerBinding.inflate(inflater, container, false).apply {
            timelogQrTimerChronometer.setOnChronometerTickListener { timerView ->
                Timber.d("time: ${timerView.text}")
                // Once terminateTimer or a non-active layout clears the flag, remaining ticks
                // neither redraw nor terminate again.
                if (!isTimerRunning) {
                    return@setOnChronometerTickListener
                }
                val base = timerView.base
                // The base comes from calendarTimeToElapsedRealTime(startedAt), so delta is the
                // time since the timelog started rather than since the chronometer was started.
                val delta = SystemClock.elapsedRealtime() - base
                // Replaces the chronometer's own text with the template from updateVisibleTimer.
                updateVisibleTimer(delta)
                if (delta >= resources.getInteger(R.integer.timelog_qr_timelimit_ms)) {
                    timelogViewModel.timelogInfo.value?.let { info -> terminateTimer(info) }
                }
            }

            timelogQrScanQrCodeButton.setOnClickListener { btn ->
                if (!btn.isEnabled) return@setOnClickListener
                // The button stays disabled until onResume re-enables it, so repeated taps cannot
                // navigate twice.
                btn.isEnabled = false
                onScanQrCodeButtonClicked()
            }
        }
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeInfo()
    }

    override fun onResume() {
        super.onResume()
        this.mainActivity?.setLoadingScreenVisibility(false)
        // Re-enables the button that the click listener disabled before navigating away.
        this.binding?.timelogQrScanQrCodeButton?.isEnabled = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.worker_states, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.worker_states_option) {
            Timber.i("worker_states_option clicked")
            this.findNavController().navigate(TimerFragmentDirections.actionTimelogQRShowStates())
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        // Drops the view references after the view is destroyed; the fragment itself can outlive
        // them.
        this.binding = null
        super.onDestroyView()
    }

    private fun observeInfo() {
        // Tied to viewLifecycleOwner so the observer is removed with the view and re-added on the
        // next onViewCreated.
        timelogViewModel.timelogInfo.observe(viewLifecycleOwner, { info ->
            updateLayout(info)
        })
    }

    private fun updateLayout(info: TimelogInfo?) {
        // Only endedAt and timeSpent both null counts as running and both set as finished; a null
        // info or a mix of the two shows the start layout.
        when {
            info == null -> {
                this.binding?.timelogQrStartInstructionsLayout?.visibility = View.VISIBLE
                this.binding?.timelogQrTimerLayout?.visibility = View.GONE
                this.binding?.timelogQrScanQrCodeButton?.text =
                    getString(R.string.timelog_qr_start_timer_button_text)
                isTimerRunning = false
            }
            (info.endedAt == null && info.timeSpent == null) -> {
                // timer active
                val startedAt = info.startedAt
                // Compared with wall-clock time because startedAt is epoch milliseconds; this
                // catches timers that passed the limit while no tick listener was running.
                val timediff = System.currentTimeMillis() - startedAt
                if (timediff >= resources.getInteger(R.integer.timelog_qr_timelimit_ms)) {
                    // QR-Timelog exceeded time limit. Terminate the timer
                    terminateTimer(info)
                    return@updateLayout
                }
                this.binding?.timelogQrStartInstructionsLayout?.visibility = View.GONE
                this.binding?.timelogQrTimerLayout?.visibility = View.VISIBLE
                this.binding?.timelogQrTimerDescriptionTextView?.text =
                    getString(R.string.timelog_qr_timer_description_text_active)
                this.binding?.timelogQrStateTextView?.text =
                    getString(R.string.timelog_qr_state_text_active)
                this.binding?.timelogQrInstructionTextView?.text =
                    getString(R.string.timelog_qr_instruction_text_active)
                this.binding?.timelogQrScanQrCodeButton?.text =
                    getString(R.string.timelog_qr_stop_timer_button_text)
                // set timer base to the time the clock was started, also converted to mobile system time
                this.binding?.timelogQrTimerChronometer?.base = calendarTimeToElapsedRealTime(startedAt)
                isTimerRunning = true
                this.binding?.timelogQrTimerChronometer?.start()
            }
            (info.endedAt != null && info.timeSpent != null) -> {
                // timer finished
                this.binding?.timelogQrStartInstructionsLayout?.visibility = View.GONE
                this.binding?.timelogQrTimerLayout?.visibility = View.VISIBLE
                this.binding?.timelogQrTimerDescriptionTextView?.text =
                    getString(R.string.timelog_qr_timer_description_text_finished)
                this.binding?.timelogQrStateTextView?.text =
                    getString(R.string.timelog_qr_state_text_finished)
                this.binding?.timelogQrInstructionTextView?.text =
                    getString(R.string.timelog_qr_instruction_text_finished)
                this.binding?.timelogQrScanQrCodeButton?.text =
                    getString(R.string.timelog_qr_start_timer_button_text)

                // we don't want the timer to tick to timeSpent need to substract passes time from clock
                val elapsedTimeBase = SystemClock.elapsedRealtime() - info.timeSpent
                // With this base the chronometer's elapsed time equals timeSpent instead of
                // counting from now.
                this.binding?.timelogQrTimerChronometer?.base = elapsedTimeBase
                isTimerRunning = false
                this.binding?.timelogQrTimerChronometer?.stop()
                // show the time spent, capped at the time limit
                updateVisibleTimer(min(
                    info.timeSpent,
                    resources.getInteger(R.integer.timelog_qr_timelimit_ms).toLong()))
            }
            else -> {
                this.binding?.timelogQrStartInstructionsLayout?.visibility = View.VISIBLE
                this.binding?.timelogQrTimerLayout?.visibility = View.GONE
                this.binding?.timelogQrScanQrCodeButton?.text =
                    getString(R.string.timelog_qr_start_timer_button_text)
                isTimerRunning = false
            }
        }
    }


    /**
     * Splits |delta| into units by integer division. Example: 3,723,456 ms gives hours 1,
     * remainder 123,456, minutes 2, remainder 3,456, seconds 3, ms 456, shown as 01, 02, 03. A
     * negative delta gets a "-" sign.
     */
    private fun updateVisibleTimer(delta: Long) {
        val fullMS = abs(delta)

        val hours = fullMS / (1000 * 60 * 60)
        val minuteMS = fullMS - (hours * 1000 * 60 * 60)
        val minutes = minuteMS / (1000 * 60)
        val secondMS = minuteMS - (minutes * 1000 * 60)
        val seconds = secondMS / 1000
        val ms = secondMS - (seconds * 1000)

        val sign = when (delta < 0) {
            true -> "-"
            else -> ""
        }

        // leading zeros
        val hoursString = if (hours >= 10) "$hours" else "0$hours"
        val minutesString = if (minutes >= 10) "$minutes" else "0$minutes"
        val secondsString = if (seconds >= 10) "$seconds" else "0$seconds"
        // Zero-padded to three digits but used only in the log line; the template receives sign,
        // hours, minutes and seconds.
        val msString: String = when {
            ms >= 100 -> "$ms"
            ms >= 10 -> "0$ms"
            else -> "00$ms"
        }

        Timber.d("updateVisibleTimer: $hoursString:$minutesString:$secondsString.$msString")
        this.binding?.timelogQrTimerChronometer?.text = getString(
            R.string.timelog_qr_timer_template_text,
            sign, hoursString, minutesString, secondsString
        )
    }

    private fun onScanQrCodeButtonClicked() {
        this.findNavController()
            .navigate(TimerFragmentDirections.actionTimelogQRStartScan())
    }

    /**
     * Runs once the lifecycle is at least CREATED. endedAt is always startedAt plus the limit,
     * however late the overrun was noticed. copy leaves timeSpent unchanged, so running info
     * (timeSpent null) is posted with endedAt set and timeSpent null.
     */
    private fun terminateTimer(timelogInfo: TimelogInfo) = lifecycleScope.launchWhenCreated {
        isTimerRunning = false
        val endAt = timelogInfo.startedAt + resources.getInteger(R.integer.timelog_qr_timelimit_ms)
        val updatedTimelogInfo = timelogInfo.copy(endedAt = endAt)
        // The worker is queued before the local copy is removed and before the new value is posted
        // to observers.
        this@TimerFragment.intranetApplication?.repositoryManager?.queueTimelogQRInfoWorker(updatedTimelogInfo)
        this@TimerFragment.intranetApplication?.repositoryManager?.removeStoredTimelogQRInfo()
        timelogViewModel.timelogInfo.postValue(updatedTimelogInfo)
    }

    /**
     * Both clocks are read at nearly the same moment, so the offset between them maps an epoch
     * time onto the elapsedRealtime scale. Example: now 10,000, elapsedRealtime 500, start 9,000
     * gives 500 - 10,000 + 9,000 = -500, and the chronometer then shows 500 - (-500) = 1,000 ms.
     * The result is negative whenever the start predates the elapsedRealtime origin, as in this
     * example.
     */
    private fun calendarTimeToElapsedRealTime(calendarTime: Long): Long {
        // now - calendarTime = time since start = SystemClock.elapsedRealtime() - value
        // => value = SystemClock.elapsedRealtime() - System.currentTimeMillis() + calendarTime
        return SystemClock.elapsedRealtime() - System.currentTimeMillis() + calendarTime
    }
}

package ch.garrenia.zeiterfassung.activities.main.timelogBasic.enterTimespan

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.timelogBasic.TimelogBasicViewModel
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.databinding.FragmentEnterTimespanBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EnterTimespanFragment : MainActivityFragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
    private val timelogBasicViewModel: TimelogBasicViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_basic)
    private var entry: Entry? = null     // Entry (date, hours)
    private var binding: FragmentEnterTimespanBinding? = null    // binding class for related xml file
    private lateinit var dateDialog: DatePickerDialog
    private lateinit var durationDialog: TimePickerDialog
    private var openDialogBox: DialogBox? = null
    private enum class DialogBox {DATE, TIMESPAN}

    // overridden from class Fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        entry = timelogBasicViewModel.newEntry
        // Clone so that later changes to the entry's day do not alter the values handed to the
        // date dialog.
        val entryDay = entry?.day?.clone() as Date?
        val entryDuration = entry?.durationInMinutes
        binding = FragmentEnterTimespanBinding.inflate(inflater, container, false) // Get a reference to view and the view bindings. From these objects, you can access any object inside the Fragment View.
        manageDateField(entryDay, binding!!.enterTimespanDateEditText)
        manageTimeField(entryDuration, binding!!.enterTimespanDurationEditText)
        binding!!.enterTimespanButton.setOnClickListener {
            // Disable the button so that a second click is ignored
            if (it.isEnabled) {
                it.isEnabled = false
                this@EnterTimespanFragment.continueClicked()
            }
        }
        // These fields belong to this view and are removed again in onDestroyView.
        hideKeyboardViews.add(binding!!.enterTimespanDateEditText)
        hideKeyboardViews.add(binding!!.enterTimespanDurationEditText)
        return binding!!.root
    }
    override fun onResume() {
        super.onResume()

        // If no day has been set yet, initialise the entry from the input fields
        if (entry?.day == null) updateEntry()

        removeFocusFromEditText() // Remove the cursor
        // Dismisses any dialog still showing and resets the open-dialog flag; the dialogs are
        // assigned in onCreateView, which always runs before onResume.
        closeDialogs()
        mainActivity?.setLoadingScreenVisibility(false)
        // Re-enables the button disabled by the click handler when returning to this fragment.
        binding?.enterTimespanButton?.isEnabled = true
    }
    override fun onDestroyView() {
        hideKeyboardViews.clear()
        // The binding is dropped with the view, which is why the callbacks access it with ?.
        binding = null
        super.onDestroyView()
    }

    // overridden from DatePickerDialog.OnDateSetListener ("view" is not needed here)
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        openDialogBox = null
        // java.util.Date counts years from 1900, so 2024 is stored as 124; the month is zero-based
        // in both the picker and Date.
        entry?.setDay(year - 1900, month, dayOfMonth)
        val dateString = entry?.dayAsString ?: getString(R.string.default_date)
        binding?.enterTimespanDateEditText?.also {
            hideKeyboardFrom(requireContext(), it)  // Hide keyboard
            it.clearFocus()                         // Remove the cursor
            it.text = SpannableStringBuilder(dateString)
        }
    }

    // overridden from TimePickerDialog.OnTimeSetListener ("view" is not needed here)
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        openDialogBox = null
        entry?.setEndTime(hourOfDay, minute)
        val durationString = entry?.durationAsString ?: getString(R.string.default_duration)
        binding?.enterTimespanDurationEditText?.also {
            hideKeyboardFrom(requireContext(), it)  // Hide keyboard
            it.clearFocus()                         // Remove the cursor
            it.text = SpannableStringBuilder(durationString)
        }
    }

    // remove the edit txt focus
    private fun removeFocusFromEditText() {
        binding?.enterTimespanDateEditText?.clearFocus()
        binding?.enterTimespanDurationEditText?.clearFocus()
        // Gives focus to the background so neither field shows a cursor.
        binding?.enterTimespanBackground?.requestFocus()
    }
    // close the dialogs
    private fun closeDialogs() {
        dateDialog.dismiss()
        durationDialog.dismiss()
        openDialogBox = null
    }

    // set the date
    private fun manageDateField(entryDay: Date?, dateEditText: EditText) {
        // when a day has already been set when entering the fragment
        val entryYear: Int
        val entryMonth: Int
        val entryDate: Int
        when (entryDay) {
            null -> {
                entryYear = Calendar.getInstance().get(Calendar.YEAR)
                entryMonth = Calendar.getInstance().get(Calendar.MONTH)
                entryDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                // Stores today in the entry so the text field and the dialog both start from the
                // same day.
                entry?.setDay(entryYear-1900, entryMonth, entryDate)
            }
            else -> {

                // Reverse of the 1900 offset used in setDay, so the dialog gets a full year such
                // as 2024.
                entryYear = entryDay.year + 1900
                entryMonth = entryDay.month
                entryDate = entryDay.date
            }
        }
        val dateString = entry?.dayAsString ?: getString(R.string.default_date)
        dateEditText.setText(SpannableStringBuilder(dateString))

        // set the dialog data
        dateDialog = DatePickerDialog(requireContext(), this, entryYear, entryMonth, entryDate)

        // Open dialog when the entry date is pressed.
        dateEditText.setOnClickListener {
            // Only one dialog may be open at a time; the flag is cleared on dismiss, cancel and
            // set.
            if (openDialogBox == null) {
                dateDialog.show()
                openDialogBox = DialogBox.DATE
            }
        }
        dateDialog.setOnDismissListener {
            openDialogBox = null
        }
        dateDialog.setOnCancelListener {
            openDialogBox = null
        }
    }

    // set the time
    private fun manageTimeField(durationInMinutes: Long?, timespanEditText: EditText) {
        val endHour: Int
        val endMinute: Int
        // when a duration has already been set when entering the fragment
        when (durationInMinutes) {
            null -> {
                // With no duration yet, the entry runs from 00:00 to 01:00, the one hour shown in
                // the dialog.
                entry?.setStartTime(0, 0)
                entry?.setEndTime(1, 0)  // the default end is always next hour
                endHour = 1
                endMinute = 0
            }
            else -> {
                // Splits the stored minutes into picker values, e.g. 135 gives 2 hours and 15
                // minutes.
                endMinute = durationInMinutes.toInt() % 60
                endHour = (durationInMinutes.toInt() - endMinute) / 60
            }
        }
        val durationString = entry?.durationAsString ?: getString(R.string.default_duration)
        timespanEditText.setText(SpannableStringBuilder(durationString))
        // set the dialog data
        durationDialog = TimePickerDialog(requireContext(), this, endHour, endMinute, true)

        // Open dialog when the entry time is pressed.
        timespanEditText.setOnClickListener {
            if (openDialogBox == null) {
                durationDialog.show()
                openDialogBox = DialogBox.TIMESPAN
            }
        }
        durationDialog.setOnDismissListener {
            openDialogBox = null
        }
        durationDialog.setOnCancelListener {
            openDialogBox = null
        }
    }

    // Update entry time strings.
    private fun updateEntry() {
        entry?.setDay(parseDateField())
        // The start is fixed at midnight, so the end time picked in the duration dialog is the
        // duration itself.
        entry?.setStartTime(Date(0, 0, 1, 0, 0, 0))
        entry?.setEndTime(parseDurationField())
    }

    // String to Date
    private fun parseDateField(): Date {
        val dateString = binding?.enterTimespanDateEditText?.text?.toString()
        // Expects the dd.MM.yyyy form, e.g. "05.03.2024"; without the view, today's date is used.
        return when (dateString) {
            null -> Calendar.getInstance().time
            else -> SimpleDateFormat("dd.MM.yyyy").parse(dateString) ?: Calendar.getInstance().time
        }
    }
    // String to Date
    private fun parseDurationField(): Date {
        val durationString = binding?.enterTimespanDurationEditText?.text?.toString() ?: return Date(0, 0, 1, 1, 0, 0)
        var hours: Int? = null
        var minutes: Int? = null
        // Expected text is "Xh Ymin", e.g. "2h 30min"; a single segment such as "45min" sets only
        // that part.
        val durationSegments = durationString.split(" ")
        if (durationSegments.size == 1) {  // only hours or only minutes were set
            when (true) {
                durationString.contains("h") -> hours = durationString.removeSuffix("h").toIntOrNull()
                durationString.contains("min") -> minutes = durationString.removeSuffix("min").toIntOrNull()
                else -> {}
            }
        } else if (durationSegments.size == 2) {  // Both, hours and minutes were set
            hours = durationSegments[0].removeSuffix("h").toIntOrNull()
            minutes = durationSegments[1].removeSuffix("min").toIntOrNull()
        }
        // A missing part counts as zero; if nothing could be parsed, the default of one hour is
        // used, matching manageTimeField.
        return when (true) {
            (hours != null && minutes != null) -> Date(0, 0, 1, hours, minutes, 0)
            (hours != null) -> Date(0, 0, 1, hours, 0, 0)
            (minutes != null) -> Date(0, 0, 1, 0, minutes, 0)
            else -> Date(0, 0, 1, 1, 0, 0)
        }
    }

    // Store the entry in the view model and continue to the next fragment
    private fun continueClicked() {
        // Written back before navigating so the next fragment reads the edited entry from the
        // shared view model.
        timelogBasicViewModel.newEntry = entry
        hideKeyboard()
        closeDialogs()
        gotoCheckEntryFragment()
    }

    /**
     * Open the check entry fragment
     */
    private fun gotoCheckEntryFragment() {
        val action = EnterTimespanFragmentDirections.actionTimespanEntered()
        findNavController().navigate(action)
    }

    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

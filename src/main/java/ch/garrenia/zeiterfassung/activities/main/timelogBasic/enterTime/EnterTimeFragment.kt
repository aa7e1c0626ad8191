package ch.garrenia.zeiterfassung.activities.main.timelogBasic.enterTime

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
import ch.garrenia.zeiterfassung.databinding.FragmentEnterTimeBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The EnterTimeFragment shows the three edittext of the start screen.
 * 1. The date of the entry
 * 2. The start time of the entry
 * 3. The end time of the entry
 * 4. The resulting duration of the entry
 * 5. The "Weiter" button to continue with the entry. (calls [continueClicked])
 */
class EnterTimeFragment : MainActivityFragment(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
    /**
     * The binding for the fragment enter_time.xml
     */
    private var binding: FragmentEnterTimeBinding? = null

    /**
     * The shared view model for the entry.
     */
    private val timelogBasicViewModel: TimelogBasicViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_basic)

    /**
     * The entry that is currently being handled.
     * This is only a shortcut, the actual entry is inside the [timelogBasicViewModel].
     */
    private var entry: Entry? = null

    /**
     * The dialog for the date widget.
     * Is created when the binding is created.
     */
    private lateinit var dateDialog: DatePickerDialog

    /**
     * The dialog for the start time widget.
     * Is created when the binding is created.
     */
    private lateinit var startTimeDialog: TimePickerDialog

    /**
     * The dialog for the end time widget.
     * Is created when the binding is created.
     */
    private lateinit var endTimeDialog: TimePickerDialog

    /**
     * The enum to determine which dialog box is open currently.
     * This is needed because the onTimeSet method is a shared method between the start and end time.
     * After the method is called, it uses this variable to determine which one was changed.
     */
    private var openDialogBox: DialogBox? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Re-read on every view creation, so the shortcut points at whatever entry the shared view
        // model holds now.
        this.entry = timelogBasicViewModel.newEntry
        // Copies are taken before the manage calls below, which may set missing values on the
        // entry; the dialogs therefore start from what the entry held on arrival, or from the
        // current time where it held nothing.
        val day: Date? = entry?.day?.clone() as Date?
        val startTime: Date? = entry?.startTime?.clone() as Date?
        val endTime: Date? = entry?.endTime?.clone() as Date?

        binding =
            FragmentEnterTimeBinding.inflate(inflater, container, false).apply {
                manageDateField(day, enterTimeDateEditText)
                manageStartTimeField(startTime, enterTimeStartTimeEditText)
                manageEndTimeField(endTime, enterTimeEndTimeEditText)
                enterTimeButton.setOnClickListener {
                    // The button is disabled on the first tap so repeated taps cannot navigate
                    // twice; onResume enables it again.
                    if (it.isEnabled) {
                        it.isEnabled = false
                        continueClicked()
                    }
                }
                hideKeyboardViews.add(enterTimeDateEditText)
                hideKeyboardViews.add(enterTimeStartTimeEditText)
                hideKeyboardViews.add(enterTimeEndTimeEditText)
            }
        setTimespan()
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // The fields are parsed into the entry only while it has no day, so values already held
        // are not overwritten by a re-parse.
        if (entry?.day == null) {
            // parse the data at least once if there is no date set
            updateEntry()
        }
        // Each return to this screen starts with no focused field, no open dialog, no loading
        // screen and an enabled button.
        removeFocusFromEditText()
        closeDialogs()
        mainActivity?.setLoadingScreenVisibility(false)
        binding?.enterTimeButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // The list holds views of this binding, so it is emptied with it; onCreateView adds the
        // new fields again.
        hideKeyboardViews.clear()
        binding = null
        super.onDestroyView()
    }

    /**
     * Called when the date is set, updates the date field.
     * @param view The view associated with this listener.
     * @param year The year that was set.
     * @param month The month that was set (0-11) for compatibility
     * with {@link java.util.Calendar}.
     * @param dayOfMonth The day of the month that was set.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        openDialogBox = null
        // The year is passed minus 1900, the offset that manageDateField undoes with 1900 +
        // entryDay.year.
        entry?.setDay(year - 1900, month, dayOfMonth)
        val newDate = entry?.dayAsString ?: getString(R.string.default_date)
        binding?.enterTimeDateEditText?.apply {
            hideKeyboardFrom(requireContext(), this)
            clearFocus()
            setText(SpannableStringBuilder(newDate))
        }
        setTimespan()
    }

    /**
     * Called when the time is set, updates the start or end time field.
     * @param view The view associated with this listener.
     * @param hourOfDay The hour that was set.
     * @param minute The minute that was set.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val newTime: String
        val textView: EditText?
        when (openDialogBox) {
            DialogBox.STARTTIME -> {
                entry?.setStartTime(hourOfDay, minute)
                newTime = entry?.startTimeAsString ?: getString(R.string.default_start_time)
                textView = binding?.enterTimeStartTimeEditText
            }
            DialogBox.ENDTIME -> {
                entry?.setEndTime(hourOfDay, minute)
                newTime = entry?.endTimeAsString ?: getString(R.string.default_end_time)
                textView = binding?.enterTimeEndTimeEditText
            }
            else -> return
        }
        // The entry is already updated at this point; only the field refresh is skipped when the
        // view is gone.
        if (textView == null) return
        openDialogBox = null
        hideKeyboardFrom(requireContext(), textView)
        textView.clearFocus()

        textView.setText(SpannableStringBuilder(newTime))
        setTimespan()
    }

    /**
     * Clears the focus from all edit texts.
     */
    private fun removeFocusFromEditText() {
        binding?.apply {
            enterTimeDateEditText.clearFocus()
            enterTimeStartTimeEditText.clearFocus()
            enterTimeEndTimeEditText.clearFocus()
            enterTimeBackground.requestFocus()
        }
    }

    /**
     * Closes all open dialogs.
     */
    private fun closeDialogs() {
        // The dialogs are lateinit and created in onCreateView, so this must not run before the
        // view exists.
        dateDialog.dismiss()
        startTimeDialog.dismiss()
        endTimeDialog.dismiss()
        openDialogBox = null
    }

    private fun manageDateField(entryDay: Date?, dateEditText: EditText) {
        val year: Int
        val month: Int
        val day: Int
        if (entryDay == null) {
            year = Calendar.getInstance().get(Calendar.YEAR)
            // remember starting with zero
            month = Calendar.getInstance()[Calendar.MONTH]
            day = Calendar.getInstance()[Calendar.DATE]
            this.entry?.setDay(year - 1900, month, day)
        } else {
            year = 1900 + entryDay.year
            month = entryDay.month
            day = entryDay.date
        }

        val dateString = entry?.dayAsString ?: getString(R.string.default_date)

        dateEditText.setText(SpannableStringBuilder(dateString))

        dateDialog = DatePickerDialog(requireContext(), this, year, month, day)
        // Called after each field is filled; the duration is complete once the end time is set.
        setTimespan()
        dateEditText.setOnClickListener {
            // Only one picker may be open at a time, since openDialogBox records a single dialog.
            if (openDialogBox == null) {
                dateDialog.show()
                openDialogBox = DialogBox.DATE
            }
        }
        // Both dismiss and cancel release the lock so the next tap can open a picker.
        dateDialog.setOnDismissListener { openDialogBox = null }
        dateDialog.setOnCancelListener { openDialogBox = null }
    }

    private fun manageStartTimeField(startTime: Date?, startTimeEditText: EditText) {
        val hour: Int
        val minute: Int
        if (startTime == null) {
            hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            minute = Calendar.getInstance()[Calendar.MINUTE]
            this.entry?.setStartTime(hour, minute)
        } else {
            // The deprecated Date getters give hour and minute in the local time zone.
            hour = startTime.hours
            minute = startTime.minutes
        }

        val timeString: String = entry?.startTimeAsString ?: getString(R.string.default_start_time)
        startTimeEditText.setText(SpannableStringBuilder(timeString))

        startTimeDialog =
            TimePickerDialog(requireContext(), this, hour, minute, true)
        setTimespan()
        startTimeEditText.setOnClickListener {
            if (openDialogBox == null) {
                startTimeDialog.show()
                openDialogBox = DialogBox.STARTTIME
            }
        }
        startTimeDialog.setOnDismissListener { openDialogBox = null }
        startTimeDialog.setOnCancelListener { openDialogBox = null }
    }

    private fun manageEndTimeField(endTime: Date?, endTimeEditText: EditText) {
        val eHour: Int
        val eMinute: Int
        if (endTime == null) {
            val nowHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            eMinute = Calendar.getInstance()[Calendar.MINUTE]
            // The default end is one hour after now with the same minute, wrapping past midnight:
            // 23:40 gives 00:40.
            eHour = if (nowHour == 23) 0 else nowHour + 1
            this.entry?.setEndTime(eHour, eMinute)
        } else {
            eHour = endTime.hours
            eMinute = endTime.minutes
        }

        val timeString = entry?.endTimeAsString ?: getString(R.string.default_end_time)
        endTimeEditText.setText(SpannableStringBuilder(timeString))

        endTimeDialog =
            TimePickerDialog(requireContext(), this, eHour, eMinute, true)
        setTimespan()
        endTimeEditText.setOnClickListener {
            if (openDialogBox == null) {
                endTimeDialog.show()
                openDialogBox = DialogBox.ENDTIME
            }
        }
        endTimeDialog.setOnDismissListener { openDialogBox = null }
        endTimeDialog.setOnCancelListener { openDialogBox = null }
    }

    private fun setTimespan() {
        val durationText = entry?.durationAsString ?: getString(R.string.default_duration)
        binding?.enterTimeTimespanResultTextView?.text = SpannableStringBuilder(durationText)
    }

    /**
     * Sets the day, start time and end time of the entry from the text fields.
     */
    private fun updateEntry() {
        entry?.setDay(parseDateField())
        entry?.setStartTime(parseStartTimeField())
        entry?.setEndTime(parseEndTimeField())
    }

    private fun parseDateField(): Date {
        val dateSimpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
        // Text in the form day.month.four-digit year; with no binding, or a null result, the
        // current moment is used instead.
        return dateSimpleDateFormat.parse(binding?.enterTimeDateEditText?.text?.toString() ?: return Calendar.getInstance().time)
                ?: Calendar.getInstance().time
    }

    private fun parseStartTimeField(): Date {
        // Only hour and minute are read, so the parsed Date lies on the epoch day rather than on
        // the entry's day.
        val startTimeSimpleDateFormat = SimpleDateFormat("HH:mm")
        return startTimeSimpleDateFormat.parse(
            binding?.enterTimeStartTimeEditText?.text?.toString() ?: return Calendar.getInstance().time
        )
                ?: Calendar.getInstance().time
    }

    private fun parseEndTimeField(): Date {
        val endTimeSimpleDateFormat = SimpleDateFormat("HH:mm")
        return endTimeSimpleDateFormat.parse(binding?.enterTimeEndTimeEditText?.text?.toString() ?: return Calendar.getInstance().time)
                ?: Calendar.getInstance().time
    }

    /**
     * This method is called when the "weiter" button is clicked.
     * Stores the entry in the view model and continues to the next screen.
     */
    private fun continueClicked() {
        hideKeyboard()
        closeDialogs()
        // Writes the entry back to the shared view model so the next screen reads the edited
        // values.
        timelogBasicViewModel.newEntry = entry
        gotoCheckEntryFragment()
    }

    /**
     * Navigates to the check entry fragment.
     */
    private fun gotoCheckEntryFragment() {
        val action = EnterTimeFragmentDirections.actionTimeEntered()
        findNavController().navigate(action)
    }

    /**
     * Helper function to hide the keyboard.
     */
    private fun hideKeyboardFrom(context: Context, view: View) {
        (context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).apply {
            // Flag 0 hides the keyboard without extra conditions; the view only supplies the
            // window token.
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private enum class DialogBox {
        DATE,
        STARTTIME,
        ENDTIME,
    }
}

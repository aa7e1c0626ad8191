/*
 * Shows a form for creating a new absence or editing an existing one, and sends the result through
 * the application's repositoryManager. onCreate starts two independent coroutines: one loads the
 * absence types, and one loads the absence when a non-negative absenceId argument is given. Each
 * hands its result to updateLayoutElements on the main thread, which fills the spinner and the
 * form. The startDateTime and endDateTime calendars are shared by the picker dialogs, the text
 * views, the complete-day switch and the submit path. Submit validates the form, asks for
 * confirmation and sends the data. Delete re-sends the loaded absence in state DELETED, and both
 * paths navigate away on success.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.AbsenceType
import ch.garrenia.zeiterfassung.databinding.FragmentAbsenceCreateBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException

import com.github.razir.progressbutton.ProgressParams
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Receiver lambda that configures a progress button's spinner color and restored label; applied to
 * a ProgressParams instance by the progressbutton library.
 */
internal typealias SubmitButtonProgress = ProgressParams.() -> Unit

/**
 * Same function type as SubmitButtonProgress; a separate alias names the settings meant for the
 * delete button.
 */
internal typealias DeleteButtonProgress = ProgressParams.() -> Unit

/**
 * Uses mainActivity, intranetApplication, hideKeyboardViews and hideKeyboard, which this class
 * does not declare itself. Its screen state lives in the fields below and outlives view
 * recreation, while binding and the picker dialogs are rebuilt with each view.
 */
class CreateFragment : MainActivityFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, and every access goes through ?., so
     * coroutine results or callbacks that arrive while no view exists simply update nothing.
     */
    private var binding: FragmentAbsenceCreateBinding? = null

    // the absence being edited, null when creating a new one
    private var originalAbsence: Absence? = null

    /**
     * Backed directly by absenceTypesStrings, so refilling that list and calling
     * notifyDataSetChanged refreshes the spinner; it stays uninitialized until setupSpinner runs
     * in onViewCreated.
     */
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    /**
     * Every type returned by the server, deleted ones included; its contents are replaced only
     * when a load succeeds, and while it is empty the spinner's touch and key handlers retry the
     * load.
     */
    private val allAbsenceTypes: MutableList<AbsenceType> = mutableListOf()
    /**
     * Types actually offered in the spinner, kept index-aligned with absenceTypesStrings so
     * spinner position i means visibleAbsenceTypes[i].
     */
    private val visibleAbsenceTypes: MutableList<AbsenceType> = mutableListOf()
    private val absenceTypesStrings: MutableList<String> = mutableListOf()
    /**
     * Last position reported by the spinner listener; it can be AdapterView.INVALID_POSITION (-1),
     * which the submit check rejects.
     */
    private var spinnerSelectionPosition: Int = 0

    /**
     * Start of the absence, mutated in place by the start pickers, the complete-day switch and
     * updateDateElements; lateinit until setupDateTimeElements first runs.
     */
    private lateinit var startDateTime: Calendar
    private lateinit var startDatePickerDialog: DatePickerDialog
    private lateinit var startTimePickerDialog: TimePickerDialog

    /**
     * End of the absence; when created from the current time its seconds and milliseconds are set
     * to 59 and 999, so it covers the rest of that minute.
     */
    private lateinit var endDateTime: Calendar
    private lateinit var endDatePickerDialog: DatePickerDialog
    private lateinit var endTimePickerDialog: TimePickerDialog
    /**
     * Kept equal to the complete-day switch by its listener; the text-view updaters read it to
     * choose between the short and the weekday date format.
     */
    private var isCompleteDay: Boolean = false

    private val simpleDateFormat: SimpleDateFormat by lazy { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()) }
    private val simpleTimeFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    /**
     * Adds the full weekday name in the default locale; used only in complete-day mode, where the
     * time views are hidden.
     */
    private val extendedDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault())
    }

    /**
     * Types are loaded on every creation. With no arguments the absenceId defaults to -1, which
     * means creation mode, and the loading screen is hidden immediately. Otherwise
     * loadAbsenceDetails shows the screen and hides it again when it finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAbsenceTypes()
        // A missing argument bundle yields -1, so create mode is also the fallback when the
        // fragment is opened without navigation arguments.
        val absenceId = arguments?.let { CreateFragmentArgs.fromBundle(it) }?.absenceId ?: -1L
        if (absenceId >= 0)
            loadAbsenceDetails(absenceId)
        else
            mainActivity?.setLoadingScreenVisibility(false)
    }

    /**
     * The binding is kept in the field so callbacks can reach the views later; attachToParent is
     * false because the fragment framework adds the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAbsenceCreateBinding.inflate(
            inflater,
            container,
            false
        ).apply { binding = this }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            // These fields are registered in hideKeyboardViews for the keyboard handling;
            // onDestroyView clears the list again, so each new view registers its own instances.
            hideKeyboardViews.add(absenceCreateTitleTextInputEditText)
            hideKeyboardViews.add(absenceCreateMessageTextInputEditText)

            // The spinner must be set up here, before updateLayoutElements at the end of this
            // method, so that spinnerAdapter exists when the list is refreshed.
            setupSpinner(absenceCreateAbsenceTypeSpinner)
            setupSubmitButton(absenceCreateSubmitButton)
            setupDeleteButton(absenceCreateDeleteButton)

            // The same resource flag decides both visibility and enabled state; in edit mode
            // updateLayoutElements also requires the absence to be OPEN before enabling the field.
            absenceCreateTitleTextInputLayout.visibility =
                if (resources.getBoolean(R.bool.absence_title_visible)) View.VISIBLE else View.GONE
            absenceCreateTitleTextInputEditText.isEnabled =
                resources.getBoolean(R.bool.absence_title_visible)
        }

        // Must run before updateLayoutElements, because in edit mode that call writes into
        // startDateTime, endDateTime and the picker dialogs created here.
        setupDateTimeElements()

        // Covers data that arrived before this view existed: a loaded absence and its types are
        // written into the fresh view here, while in create mode only the spinner list is rebuilt.
        updateLayoutElements(originalAbsence)
    }

    /**
     * Re-enables both buttons whenever the screen resumes, so a button left disabled by a pending
     * dialog or request becomes usable again.
     */
    override fun onResume() {
        super.onResume()
        binding?.absenceCreateDeleteButton?.apply {
            isEnabled = true
        }

        binding?.absenceCreateSubmitButton?.apply {
            isEnabled = true
        }

    }

    override fun onDestroyView() {
        // The registered views belong to the view being destroyed, so the list is emptied together
        // with dropping the binding.
        hideKeyboardViews.clear()
        binding = null
        super.onDestroyView()
    }

    /**
     * launchWhenCreated waits until the lifecycle is at least CREATED. The fetch runs on the IO
     * dispatcher and every UI reaction switches back to Main. A null result, which comes when the
     * application or repository is unavailable, gets the same toast as a failed request.
     */
    private fun loadAbsenceTypes(): Job = lifecycleScope.launchWhenCreated {
        val newAbsenceTypes = try {
            withContext(Dispatchers.IO) { fetchAbsenceTypes() }
        } catch (e: IOException) {
            Timber.e(e, "couldn't load absence types")
            withContext(Dispatchers.Main) { onAbsenceTypesIOException() }
            return@launchWhenCreated
        } catch (e: IllegalStateException) {
            Timber.e(e, "couldn't load absence types")
            withContext(Dispatchers.Main) { onAbsenceTypesIllegalState() }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            // A deactivated user is logged out instead of being shown an error, and no spinner
            // update follows.
            mainActivity?.logout()
            return@launchWhenCreated
        }

        if (newAbsenceTypes == null) {
            Timber.e("couldn't load absence types")
            withContext(Dispatchers.Main) { onAbsenceTypesEmpty() }
            return@launchWhenCreated
        }

        // The list field is a val, so its contents are swapped instead of the reference; a failed
        // load leaves the previous contents in place.
        allAbsenceTypes.apply {
            clear()
            addAll(newAbsenceTypes)
        }
        withContext(Dispatchers.Main) { onAbsenceTypesLoaded() }
    }

    /**
     * The loading screen stays visible while this runs and is hidden on each exit path. The
     * exception is the deactivated-user case, where logout takes over instead.
     */
    private fun loadAbsenceDetails(absenceId: Long) = lifecycleScope.launchWhenCreated {
        mainActivity?.setLoadingScreenVisibility(true)

        val newAbsence = try {
            withContext(Dispatchers.IO) { fetchAbsence(absenceId) }
        } catch (e: IOException) {
            Timber.e(e, "couldn't load absence")
            withContext(Dispatchers.Main) { onAbsenceIOException() }
            mainActivity?.setLoadingScreenVisibility(false)
            return@launchWhenCreated

        } catch (e: IllegalStateException) {
            Timber.e(e, "couldn't load absence")
            withContext(Dispatchers.Main) { onAbsenceIllegalState() }
            mainActivity?.setLoadingScreenVisibility(false)
            return@launchWhenCreated

        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }

        if (newAbsence == null) {
            Timber.e("couldn't load absence")
            withContext(Dispatchers.Main) { onAbsenceEmpty() }
            mainActivity?.setLoadingScreenVisibility(false)
            return@launchWhenCreated
        }

        // Stored before updating the UI so that a later type load, submit and delete all see the
        // loaded absence.
        originalAbsence = newAbsence

        withContext(Dispatchers.Main) { onAbsenceLoaded(newAbsence) }
        mainActivity?.setLoadingScreenVisibility(false)
    }

    /**
     * First rebuilds the spinner list, then fills the form only when an absence is given. For
     * example, with types A(id 1), B(id 2, deleted) and C(id 3), a new absence shows A and C. An
     * absence whose reasonId is 2 shows A, B and C, and its type is selected at position 1. It is
     * called from onViewCreated and from both load callbacks, so it must work with data in any
     * state.
     */
    fun updateLayoutElements(absence: Absence?) {

        visibleAbsenceTypes.clear()
        absenceTypesStrings.clear()
        // deleted types are only shown if the absence still refers to them
        allAbsenceTypes.forEach { absenceType ->
            if (!absenceType.deleted || absenceType.id == absence?.reasonId) {
                visibleAbsenceTypes.add(absenceType)
                absenceTypesStrings.add(absenceType.name)
            }
        }
        // The types can finish loading before onViewCreated has run setupSpinner, so the adapter
        // may not exist yet.
        if (::spinnerAdapter.isInitialized) {
            spinnerAdapter.notifyDataSetChanged()
        }

        // Everything below runs only in edit mode; in create mode the form keeps its defaults.
        absence?.let { absence ->
            binding?.apply {
                absenceCreateTitleTextInputEditText?.text =
                    SpannableStringBuilder(absence.title ?: "")

                // The selection is skipped while no types are loaded; when they arrive,
                // onAbsenceTypesLoaded calls this method again with originalAbsence, and the type
                // is selected then.
                if (allAbsenceTypes.isNotEmpty()) {
                    val index = visibleAbsenceTypes.indexOfFirst { it.id == absence.reasonId }
                    Timber.v("index: $index")
                    absenceCreateAbsenceTypeSpinner?.setSelection(index)
                }

                // Runs before the fields are enabled or disabled; it also toggles the complete-day
                // switch, which fires that switch's listener.
                updateDateElements(absence)

                absenceCreateMessageTextInputEditText?.text =
                    SpannableStringBuilder(absence.comment ?: "")

                absenceCreateStateText?.setText(absence.absenceState.contentDescriptionRes)

                // The server message and the processor's name only overwrite the layout text when
                // they are non-blank; otherwise the existing text remains.
                if (!absence.message.isNullOrBlank()) {
                    absenceCreateCommentText?.text = absence.message
                }
                if (!absence.processedBy.isNullOrBlank()) {
                    absenceCreateProcessedByText?.text = absence.processedBy
                }

                // only open absences can still be edited
                val editAbsence = absence.absenceState == AbsenceState.OPEN

                // The title needs both the resource flag and the OPEN state, which matches the
                // visibility rule in onViewCreated.
                absenceCreateTitleTextInputEditText?.isEnabled =
                    resources.getBoolean(R.bool.absence_title_visible) && editAbsence
                absenceCreateAbsenceTypeSpinner?.isEnabled = editAbsence
                absenceCreateCompleteDaySwitch?.isEnabled = editAbsence
                absenceCreateStartDate?.isEnabled = editAbsence
                absenceCreateStartTime?.isEnabled = editAbsence
                absenceCreateEndDate?.isEnabled = editAbsence
                absenceCreateEndTime?.isEnabled = editAbsence
                absenceCreateMessageTextInputEditText?.isEnabled = editAbsence

                // Delete visibility depends only on the resource flag, not on the state, so
                // non-open absences can still show the delete button.
                absenceCreateDeleteButton?.visibility =
                    if (resources.getBoolean(R.bool.absence_delete_available)) View.VISIBLE else View.GONE
                absenceCreateSubmitButton?.visibility = if (editAbsence) View.VISIBLE else View.GONE

                // The state is shown for every loaded absence, while the reviewer's comment and
                // processedBy appear only once the absence is no longer OPEN.
                absenceCreateStateTitle?.visibility = View.VISIBLE
                absenceCreateStateText?.visibility = View.VISIBLE
                absenceCreateCommentTitle?.visibility = if (editAbsence) View.GONE else View.VISIBLE
                absenceCreateCommentText?.visibility = if (editAbsence) View.GONE else View.VISIBLE
                absenceCreateProcessedByTitle?.visibility =
                    if (editAbsence) View.GONE else View.VISIBLE
                absenceCreateProcessedByText?.visibility =
                    if (editAbsence) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * The order matters. Setting the switch first fires its listener when the value changes, which
     * updates isCompleteDay and, for checked, resets the calendars to 00:00 and 23:59. The
     * absence's own instants are copied in afterwards, so they win, and the views and dialogs are
     * then refreshed with the right date format.
     */
    private fun updateDateElements(absence: Absence) {
        binding?.absenceCreateCompleteDaySwitch?.isChecked = absence.completeDay

        // Copies the instant into the existing Calendar objects instead of replacing them, so the
        // picker callbacks keep mutating the same instances.
        startDateTime.time = absence.startDateTime.time
        endDateTime.time = absence.endDateTime.time

        updateStartTextViews(startDateTime)
        updateStartDialogs(startDateTime)

        updateEndTextViews(endDateTime)
        updateEndDialogs(endDateTime)
    }

    private fun setupSpinner(spinner: Spinner) {
        // The adapter wraps absenceTypesStrings itself, not a copy, which is what lets
        // updateLayoutElements refresh it by refilling that list.
        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            absenceTypesStrings
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinnerAdapter = arrayAdapter
        spinner.adapter = arrayAdapter

        // Only the position is recorded here; the actual AbsenceType is looked up from
        // visibleAbsenceTypes at submit and send time.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Timber.v("onItemSelected: position: $position")
                spinnerSelectionPosition = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                val position = parent?.selectedItemPosition
                if (position == AdapterView.INVALID_POSITION) {
                    Timber.v("onNothingSelected: invalid position")
                } else {
                    Timber.v("onNothingSelected: selected position: $position")
                }
                // A null parent also maps to INVALID_POSITION, which makes submit refuse with the
                // no-type toast.
                spinnerSelectionPosition = position ?: AdapterView.INVALID_POSITION
            }
        }

        // retry loading the absence types when the user opens an empty spinner
        spinner.setOnTouchListener { v, event ->
            var returnVal = false
            // Only the finger-up event is checked; performClick keeps the normal click handling.
            // When no types are loaded, returning true consumes the touch, so the empty dropdown
            // does not open, and the load is started again. With types present the spinner handles
            // the touch as usual.
            if (event.action == MotionEvent.ACTION_UP) {
                v.performClick()
                if (allAbsenceTypes.isEmpty()) {
                    loadAbsenceTypes()
                    returnVal = true
                }
            }
            returnVal
        }

        spinner.setOnKeyListener { v, keyCode, event ->
            var returnVal = false
            // Keyboard or D-pad counterpart of the touch retry: the center key triggers a reload
            // and is consumed while the type list is empty, and all other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (allAbsenceTypes.isEmpty()) {
                    loadAbsenceTypes()
                    returnVal = true
                }
            }
            returnVal
        }
    }

    /**
     * Runs on each onViewCreated. The calendars are created only once and survive view recreation
     * through the isInitialized checks. The dialogs and click listeners are rebuilt because they
     * belong to the new view and context. The dialogs start at the current time and only move to
     * the stored values when updateStartDialogs or updateEndDialogs run.
     */
    private fun setupDateTimeElements() {
        val nowDateTime = Calendar.getInstance()
        nowDateTime.clear(Calendar.ZONE_OFFSET)

        if (!::startDateTime.isInitialized) {
            // Cloned so start and end are independent objects; mutating one never moves the other.
            startDateTime = nowDateTime.clone() as Calendar
            startDateTime.set(Calendar.SECOND, 0)
            startDateTime.set(Calendar.MILLISECOND, 0)
        }
        if (!::endDateTime.isInitialized) {
            // For a current time of 10:15:42 this yields a start of 10:15:00.000 and an end of
            // 10:15:59.999, so an untouched form already passes the strict start-before-end check.
            endDateTime = nowDateTime.clone() as Calendar
            endDateTime.set(Calendar.SECOND, 59)
            endDateTime.set(Calendar.MILLISECOND, 999)
        }

        updateStartTextViews(startDateTime)
        updateEndTextViews(endDateTime)

        setupStartDatePicker(nowDateTime)
        setupStartTimePicker(nowDateTime)

        setupEndDatePicker(nowDateTime)
        setupEndTimePicker(nowDateTime)

        // Checking hides the time views and pins the start to 00:00 and the end to 23:59 of their
        // current days. Unchecking only shows the time views again and reformats the dates in the
        // short format; the pinned times stay until the user changes them.
        binding?.absenceCreateCompleteDaySwitch?.setOnCheckedChangeListener { p0, checked ->
            Timber.v("complete day switch checked changed: isChecked=$checked")

            isCompleteDay = checked
            if (checked) {
                binding?.absenceCreateStartTime?.visibility = View.GONE
                startDateTime.set(Calendar.HOUR_OF_DAY, 0)
                startDateTime.set(Calendar.MINUTE, 0)
                updateStartTextViews(startDateTime)
                updateStartDialogs(startDateTime)

                binding?.absenceCreateEndTime?.visibility = View.GONE
                endDateTime.set(Calendar.HOUR_OF_DAY, 23)
                endDateTime.set(Calendar.MINUTE, 59)
                updateEndTextViews(endDateTime)
                updateEndDialogs(endDateTime)
            } else {
                binding?.absenceCreateStartTime?.visibility = View.VISIBLE
                binding?.absenceCreateEndTime?.visibility = View.VISIBLE

                updateStartTextViews(startDateTime)
                updateStartDialogs(startDateTime)

                updateEndTextViews(endDateTime)
                updateEndDialogs(endDateTime)
            }
        }
    }

    /**
     * The date format depends on isCompleteDay, so this must run after that flag changes. The time
     * text is written even when its view is hidden.
     */
    private fun updateStartTextViews(startDateTime: Calendar) {
        binding?.absenceCreateStartDate?.text = if (isCompleteDay) {
            extendedDateFormat.format(startDateTime.time)
        } else {
            simpleDateFormat.format(startDateTime.time)
        }
        binding?.absenceCreateStartTime?.text = simpleTimeFormat.format(startDateTime.time)
    }

    private fun updateEndTextViews(endDateTime: Calendar) {
        binding?.absenceCreateEndDate?.text = if (isCompleteDay) {
            extendedDateFormat.format(endDateTime.time)
        } else {
            simpleDateFormat.format(endDateTime.time)
        }
        binding?.absenceCreateEndTime?.text = simpleTimeFormat.format(endDateTime.time)
    }

    /**
     * Calendar.MONTH is zero-based, like DatePickerDialog's month parameter, so the fields are
     * passed through unchanged.
     */
    private fun updateStartDialogs(startDateTime: Calendar) {
        startDatePickerDialog.updateDate(
            startDateTime[Calendar.YEAR],
            startDateTime[Calendar.MONTH],
            startDateTime[Calendar.DAY_OF_MONTH]
        )
        startTimePickerDialog.updateTime(
            startDateTime[Calendar.HOUR_OF_DAY],
            startDateTime[Calendar.MINUTE]
        )
    }

    /**
     * Keeps the end dialogs showing the values in endDateTime, so reopening a picker after the
     * switch or a load starts from those values.
     */
    private fun updateEndDialogs(endDateTime: Calendar) {
        endDatePickerDialog.updateDate(
            endDateTime[Calendar.YEAR],
            endDateTime[Calendar.MONTH],
            endDateTime[Calendar.DAY_OF_MONTH]
        )
        endTimePickerDialog.updateTime(
            endDateTime[Calendar.HOUR_OF_DAY],
            endDateTime[Calendar.MINUTE]
        )
    }

    /**
     * The picker callback sets only year, month and day, leaving the time fields untouched; the
     * order against the end is checked only at submit.
     */
    private fun setupStartDatePicker(nowDateTime: Calendar) {
        startDatePickerDialog = DatePickerDialog(
            requireContext(),
            nowDateTime.get(Calendar.YEAR),
            nowDateTime.get(Calendar.MONTH),
            nowDateTime.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, dayOfMonth ->
            Timber.v("startDatePicker onDateSet with year=$year, month=$month, dayOfMonth=$dayOfMonth")

            startDateTime.set(Calendar.YEAR, year)
            startDateTime.set(Calendar.MONTH, month)
            startDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateStartTextViews(startDateTime)
        }
        binding?.absenceCreateStartDate?.apply {
            setOnClickListener {
                Timber.v("start date clicked.")
                startDatePickerDialog.show()
            }
        }
    }

    /**
     * The true argument selects the 24-hour clock, matching the HH:mm text format; the callback
     * changes only hour and minute, and the seconds keep their earlier value.
     */
    private fun setupStartTimePicker(nowDateTime: Calendar) {
        startTimePickerDialog = TimePickerDialog(
            requireContext(),
            nowDateTime.get(Calendar.HOUR_OF_DAY),
            nowDateTime.get(Calendar.MINUTE),
            true
        ) { _, hourOfDay, minute ->
            Timber.v("startTimePicker onTimeSet with hourOfDay=$hourOfDay and minute=$minute")

            startDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
            startDateTime.set(Calendar.MINUTE, minute)
            updateStartTextViews(startDateTime)
        }
        binding?.absenceCreateStartTime?.apply {
            setOnClickListener {
                Timber.v("start time clicked.")
                startTimePickerDialog.show()
            }
        }
    }

    /**
     * Mirrors the start date picker for endDateTime; changing the end date never moves the start.
     */
    private fun setupEndDatePicker(nowDateTime: Calendar) {
        endDatePickerDialog = DatePickerDialog(
            requireContext(),
            nowDateTime.get(Calendar.YEAR),
            nowDateTime.get(Calendar.MONTH),
            nowDateTime.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, dayOfMonth ->
            Timber.v("endDatePicker onDateSet with year=$year, month=$month and dayOfMonth=$dayOfMonth")
            endDateTime.set(Calendar.YEAR, year)
            endDateTime.set(Calendar.MONTH, month)
            endDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateEndTextViews(endDateTime)
        }
        binding?.absenceCreateEndDate?.apply {
            setOnClickListener {
                Timber.v("end date clicked.")
                endDatePickerDialog.show()
            }
        }
    }

    /**
     * Mirrors the start time picker; as with the start, the seconds and milliseconds set at
     * creation or load are kept.
     */
    private fun setupEndTimePicker(nowDateTime: Calendar) {
        endTimePickerDialog = TimePickerDialog(
            requireContext(),
            nowDateTime.get(Calendar.HOUR_OF_DAY),
            nowDateTime.get(Calendar.MINUTE),
            true
        ) { _, hourOfDay, minute ->
            Timber.v("endTimePicker onTimeSet with hourOfDay=$hourOfDay and minute=$minute")
            endDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
            endDateTime.set(Calendar.MINUTE, minute)
            updateEndTextViews(endDateTime)
        }
        binding?.absenceCreateEndTime?.apply {
            setOnClickListener {
                Timber.v("end time clicked.")
                endTimePickerDialog.show()
            }
        }
    }

    /**
     * The checks run in a fixed order: the title (only when R.bool.absence_title_required is set),
     * then a selected type, then start strictly before end. Any failure shows a toast and leaves
     * the button enabled. After that the button is disabled and shows progress until the dialog is
     * declined or cancelled, or until the send fails or navigates away.
     */
    private fun setupSubmitButton(submitButton: Button) {
        viewLifecycleOwner.bindProgressButton(submitButton)

        submitButton.setOnClickListener {
            Timber.v("submit button clicked.")
            when (resources.getBoolean(R.bool.absence_title_required)) {
                true -> when (binding?.absenceCreateTitleTextInputEditText?.text.isNullOrBlank()) {
                    true -> {
                        Timber.e("Can't submit: no title chosen.")
                        Toast.makeText(
                            context,
                            R.string.absence_create_error_no_title,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        return@setOnClickListener
                    }
                    else -> {
                    }
                }
                else -> {
                }
            }

            // With three visible types the valid positions are 0..2; -1 from onNothingSelected, or
            // any position while the list is empty, fails here.
            if (spinnerSelectionPosition !in 0..(visibleAbsenceTypes.size - 1)) {
                Timber.e("Can't submit: no absenceType chosen.")
                Toast.makeText(context, R.string.absence_create_error_no_absence_type_selected, Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }

            // before is strict, so equal start and end are rejected as well; a complete day from
            // 00:00 to 23:59 on the same date passes.
            when (startDateTime.before(endDateTime)) {
                true -> {
                }
                else -> {
                    Timber.v("Can't submit: negative time.")
                    Toast.makeText(context, R.string.absence_create_error_negative_time, Toast.LENGTH_LONG)
                        .show()
                    return@setOnClickListener
                }
            }

            submitButton.isEnabled = false
            submitButton.showProgress { progressColor = Color.WHITE }

            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.absence_create_submit_dialog_title_text)
                setPositiveButton(R.string.absence_create_submit_dialog_positive_text) { dialog, i ->
                    Timber.v("submit dialog positive clicked.")
                    dialog.dismiss()
                    sendAbsenceData()
                }
                setNegativeButton(R.string.absence_create_submit_dialog_negative_text) { dialog, which ->
                    Timber.v("submit dialog negative clicked.")
                    dialog.dismiss()
                    submitButton.isEnabled = true
                    submitButton.hideProgress(R.string.absence_create_submit_button_text)
                }
                setOnCancelListener {
                    submitButton.isEnabled = true
                    submitButton.hideProgress(R.string.absence_create_submit_button_text)
                }
                setCancelable(true)
            }.show()
        }
    }

    /**
     * Reads the form at the moment of confirmation. If the recorded position no longer maps to a
     * visible type, it returns without sending. The calendars are cloned so picker changes during
     * the request cannot alter the values being sent. On errors the handlers restore the submit
     * button, and on success the keyboard is hidden and the screen navigates away.
     */
    private fun sendAbsenceData() = lifecycleScope.launchWhenCreated {
        val title = binding?.absenceCreateTitleTextInputEditText?.text?.toString()
        val absenceType: AbsenceType = visibleAbsenceTypes.getOrNull(spinnerSelectionPosition)
            ?: return@launchWhenCreated

        val startDateTime = startDateTime.clone() as Calendar
        val endDateTime = endDateTime.clone() as Calendar

        // Null when the view is gone; sendAbsence turns a null flag into false.
        val isCompleteDay = binding?.absenceCreateCompleteDaySwitch?.isChecked

        val absenceMessage = binding?.absenceCreateMessageTextInputEditText?.text?.toString()

        val success = try {
            withContext(Dispatchers.IO) {
                sendAbsence(
                    title,
                    absenceType,
                    startDateTime,
                    endDateTime,
                    isCompleteDay,
                    absenceMessage
                )
            }
        } catch (e: IOException) {
            Timber.e(e, "couldn't send absence")
            withContext(Dispatchers.Main) { onSendAbsenceIOException() }
            return@launchWhenCreated
        } catch (e: IllegalStateException) {
            Timber.e(e, "couldn't send absence")
            withContext(Dispatchers.Main) { onSendAbsenceIllegalState() }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }

        // A null result (no application or repository) counts as a failure just like false.
        when (success) {
            true -> {
            }
            else -> {
                Timber.e("couldn't send absence")
                withContext(Dispatchers.Main) { onSendAbsenceFailed() }
                return@launchWhenCreated
            }
        }

        hideKeyboard()

        // The false argument marks a submit; deleteAbsence uses the same action with true.
        findNavController().navigate(CreateFragmentDirections.actionSubmitAbsence(false))
    }

    /**
     * In create mode there is no originalAbsence, so the click only shows a toast and the button
     * stays enabled. Otherwise the button is disabled with progress while the confirmation dialog
     * is open, and declining or cancelling restores it.
     */
    private fun setupDeleteButton(deleteButton: Button) {
        viewLifecycleOwner.bindProgressButton(deleteButton)
        deleteButton.setOnClickListener {
            Timber.v("delete button clicked.")

            originalAbsence ?: let {
                Timber.e("no originalAbsence to delete")
                Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG)
                    .show()

                binding?.absenceCreateDeleteButton?.apply {
                    isEnabled = true
                    hideProgress(R.string.absence_create_delete_button_text)
                }
                return@setOnClickListener
            }

            deleteButton.isEnabled = false
            deleteButton.showProgress { progressColor = Color.WHITE }

            val dialogue = AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.absence_create_delete_dialog_title_text)
                setPositiveButton(R.string.absence_create_delete_dialog_positive_text) { dialog, i ->
                    Timber.v("delete dialog positive clicked.")

                    dialog.dismiss()
                    deleteAbsence()
                }
                setNegativeButton(R.string.absence_create_delete_dialog_negative_text) { dialog, which ->
                    Timber.v("delete dialog negative clicked.")
                    dialog.dismiss()
                    deleteButton.isEnabled = true
                    deleteButton.hideProgress(R.string.absence_create_delete_button_text)
                }
                setOnCancelListener {
                    deleteButton.isEnabled = true
                    deleteButton.hideProgress(R.string.absence_create_delete_button_text)
                }
                setCancelable(true)
            }
            dialogue.create().show()
        }
    }

    /**
     * Re-reads originalAbsence when the coroutine runs. The request goes through
     * deleteAbsenceRequest, and every failure path re-enables the delete button through its
     * handler.
     */
    private fun deleteAbsence() = lifecycleScope.launchWhenCreated {
        val absenceToDelete = originalAbsence ?: let {
            Timber.e("no absence to delete")
            withContext(Dispatchers.Main) { onNoAbsenceToDelete() }
            return@launchWhenCreated
        }

        Timber.i("deleteAbsence: $absenceToDelete")

        val deleteSuccess = try {
            withContext(Dispatchers.IO) { deleteAbsenceRequest(absenceToDelete) }
        } catch (e: IOException) {
            Timber.e(e, "couldn't delete absence")
            withContext(Dispatchers.Main) { onDeleteAbsenceIOException() }
            return@launchWhenCreated
        } catch (e: IllegalStateException) {
            Timber.e(e, "couldn't delete absence")
            withContext(Dispatchers.Main) { onDeleteAbsenceIllegalState() }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }

        // deleteSuccess is a Boolean?, so comparing with true treats a null result (no repository)
        // as a failure.
        when (deleteSuccess == true) {
            true -> {
            }
            else -> {
                Timber.e("couldn't delete absence")
                withContext(Dispatchers.Main) { onDeleteAbsenceFailed() }
                return@launchWhenCreated
            }
        }

        hideKeyboard()

        findNavController().navigate(CreateFragmentDirections.actionSubmitAbsence(true))
    }

    /**
     * Progress settings using the button-font color and the submit label that is restored when
     * progress ends.
     */
    private val submitButtonProgress: SubmitButtonProgress = {
        progressColorRes = R.color.primary_button_font_color
        buttonTextRes = R.string.absence_create_submit_button_text
    }

    /**
     * Same shape as submitButtonProgress, with the secondary button color and the delete label.
     */
    private val deleteButtonProgress: DeleteButtonProgress = {
        progressColorRes = R.color.secondary_button_font_color
        buttonTextRes = R.string.absence_create_delete_button_text
    }

    /**
     * Returns null when the application or its repositoryManager is missing, which
     * loadAbsenceTypes reports with the same toast as an empty response.
     */
    private suspend fun fetchAbsenceTypes(): List<AbsenceType>? {
        val intranetApplication = this.intranetApplication ?: return null
        val repositoryManager = intranetApplication.repositoryManager ?: return null
        return repositoryManager.loadAbsenceTypesRemote()
    }

    /**
     * The three type-load error handlers show the same message; allAbsenceTypes keeps its old
     * contents, so an empty spinner retries on touch.
     */
    private fun onAbsenceTypesIOException() {
        Toast.makeText(
            context,
            R.string.absence_create_error_failed_to_load_absence_types,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onAbsenceTypesIllegalState() {
        Toast.makeText(
            context,
            R.string.absence_create_error_failed_to_load_absence_types,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onAbsenceTypesEmpty() {
        Toast.makeText(
            context,
            R.string.absence_create_error_failed_to_load_absence_types,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Passes originalAbsence, which is null in create mode or while the details are still loading;
     * in those cases only the spinner list is rebuilt.
     */
    private fun onAbsenceTypesLoaded() {
        updateLayoutElements(originalAbsence)
    }

    /**
     * Evaluates to null when the application or repositoryManager is missing, and
     * loadAbsenceDetails treats that like an empty response.
     */
    private suspend fun fetchAbsence(absenceId: Long) = intranetApplication
        ?.repositoryManager
        ?.loadAbsenceDetailRemote(
            absenceId
        )

    /**
     * The detail-load error handlers only show a toast; originalAbsence stays null, so the form
     * remains in its create state.
     */
    private fun onAbsenceIOException() {
        Toast.makeText(context, R.string.absence_create_error_failed_to_load_absence_details, Toast.LENGTH_LONG).show()
    }

    private fun onAbsenceIllegalState() {
        Toast.makeText(context, R.string.absence_create_error_failed_to_load_absence_details, Toast.LENGTH_LONG).show()
    }

    private fun onAbsenceEmpty() {
        Toast.makeText(
            context,
            R.string.absence_create_error_failed_to_load_absence_details,
            Toast.LENGTH_LONG).show()
    }

    /**
     * This callback receives the absence that loadAbsenceDetails has already stored in
     * originalAbsence.
     */
    private fun onAbsenceLoaded(absence: Absence) {
        updateLayoutElements(absence)
    }

    /**
     * A null id from originalAbsence means a new absence, while an existing one keeps its current
     * state. A null allDay flag is sent as false.
     */
    private suspend fun sendAbsence(
        title: String?,
        absenceType: AbsenceType,
        absenceStart: Calendar,
        absenceEnd: Calendar,
        allDay: Boolean?,
        comment: String?,
    ): Boolean? {
        val intranetApplication = this.intranetApplication ?: return null
        val repositoryManager = intranetApplication.repositoryManager ?: return null
        // Blank title and comment are sent as null; a new absence starts in state OPEN
        return repositoryManager.sendAbsence(
            this.originalAbsence?.id,
            title?.takeIf { it.isNotBlank() },
            absenceType.id,
            absenceStart,
            absenceEnd,
            allDay ?: false,
            this.originalAbsence?.absenceState ?: AbsenceState.OPEN,
            comment?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Besides the toast, the send error handlers undo the disabled state and progress set before
     * the confirmation dialog.
     */
    private fun onSendAbsenceIOException() {
        Toast.makeText(
            context,
            R.string.absence_create_error_cant_send_absence_data,
            Toast.LENGTH_LONG
        ).show()
        this.binding?.absenceCreateSubmitButton?.setEnabled(true)
        this.binding?.absenceCreateSubmitButton?.hideProgress(R.string.absence_create_submit_button_text)
    }

    private fun onSendAbsenceIllegalState() {
        Toast.makeText(
            context,
            R.string.absence_create_error_cant_send_absence_data,
            Toast.LENGTH_LONG
        ).show()
        this.binding?.absenceCreateSubmitButton?.setEnabled(true)
        this.binding?.absenceCreateSubmitButton?.hideProgress(R.string.absence_create_submit_button_text)
    }

    /**
     * The Unit? return value comes from the safe-call chain on hideProgress and is ignored by its
     * caller.
     */
    private fun onSendAbsenceFailed(): Unit? {
        Toast.makeText(context, R.string.absence_create_error_cant_send_absence_data, Toast.LENGTH_LONG).show()

        binding?.absenceCreateSubmitButton?.isEnabled = true
        return binding?.absenceCreateSubmitButton?.hideProgress(R.string.absence_create_submit_button_text)
    }

    // An absence is deleted by sending it again with the state DELETED.
    private suspend fun deleteAbsenceRequest(absence: Absence) = intranetApplication
        ?.repositoryManager
        ?.sendAbsence(
            absence.id,
            absence.title,
            absence.reasonId,
            absence.startDateTime,
            absence.endDateTime,
            absence.completeDay,
            AbsenceState.DELETED,
            absence.comment,
        )

    /**
     * All four delete error handlers show the same toast and restore the delete button disabled in
     * setupDeleteButton.
     */
    private fun onNoAbsenceToDelete() {
        Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG).show()
        binding?.absenceCreateDeleteButton?.isEnabled = true
        binding?.absenceCreateDeleteButton?.hideProgress(R.string.absence_create_delete_button_text)
    }

    private fun onDeleteAbsenceIOException() {
        Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG).show()
        binding?.absenceCreateDeleteButton?.isEnabled = true
        binding?.absenceCreateDeleteButton?.hideProgress(R.string.absence_create_delete_button_text)
    }

    private fun onDeleteAbsenceIllegalState() {
        Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG).show()
        binding?.absenceCreateDeleteButton?.isEnabled = true
        binding?.absenceCreateDeleteButton?.hideProgress(R.string.absence_create_delete_button_text)
    }

    private fun onDeleteAbsenceFailed() {
        Toast.makeText(context, R.string.absence_create_error_cant_delete_absence, Toast.LENGTH_LONG).show()
        binding?.absenceCreateDeleteButton?.isEnabled = true
        binding?.absenceCreateDeleteButton?.hideProgress(R.string.absence_create_delete_button_text)
    }

    /**
     * Takes the listener last so the picker setup can pass it as a trailing lambda. The inner
     * call, with the listener second, matches the platform constructor instead of this function,
     * so it creates the real dialog.
     */
    private fun DatePickerDialog(
        context: Context,
        year: Int,
        month: Int,
        dayOfMonth: Int,
        listener: DatePickerDialog.OnDateSetListener
    ): DatePickerDialog = DatePickerDialog(context, listener, year, month, dayOfMonth)

    /**
     * Same pattern for TimePickerDialog; the callers pass true for is24HourView.
     */
    private fun TimePickerDialog(
        context: Context,
        hourOfDay: Int,
        minute: Int,
        is24HourView: Boolean,
        listener: TimePickerDialog.OnTimeSetListener
    ): TimePickerDialog = TimePickerDialog(context, listener, hourOfDay, minute, is24HourView)
}

/*
 * A form screen for creating a task. It collects a title, a description, a due date and time, an
 * assignee, a category, an optional customer and up to ten photos, then compresses the photos and
 * sends everything through the repository manager. When the fragment is created, three list loads
 * start at once; each one refills its list, resets the selection, refreshes the button and any
 * open dialog, and counts toward hiding the loading screen. A photo slot is chosen from its
 * button: the slot index is stored and all photo buttons are disabled until the camera, picker or
 * remove flow finishes or the fragment resumes. Subclasses override the open nav-arg getters and
 * the success direction to prefill the form and choose where to go after a successful send.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.data.FileContainer
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskCategory
import ch.garrenia.zeiterfassung.data.TaskCustomer
import ch.garrenia.zeiterfassung.databinding.FragmentTaskFormBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.extensions.toString
import ch.garrenia.zeiterfassung.helper.DialogHelper
import ch.garrenia.zeiterfassung.helper.PickPhotoResultContract
import ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement
import ch.garrenia.zeiterfassung.searchableDialog.SearchableSingleChoiceDialog

import coil.Coil
import coil.request.ImageRequest

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.squareup.moshi.JsonDataException

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Open so that subclasses can supply prefilled title, description and customer id and a different
 * success destination; the view creation itself is final.
 */
open class TaskFormFragment : MainActivityFragment() {

    /**
     * Tags used when the searchable dialogs are shown on childFragmentManager.
     */
    companion object {
        private const val assigneeDialogTag = "AssigneeDialog"
        private const val categoryDialogTag = "CategoryDialog"
        private const val customerDialogTag = "CustomerDialog"
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Every later access uses ?., so load
     * results, dialog callbacks and activity results that arrive while there is no view change no
     * views.
     */
    internal var binding: FragmentTaskFormBinding? = null

    /**
     * The launchers are registered as property initializers, which run while the fragment is
     * constructed and so before it is created, as the Activity Result API requires.
     */
    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ::requestCameraPermissionResponse
    )
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        ::takePictureResponse
    )
    /**
     * The picker contract hands back an Intent?, and readFileFromIntent treats null as a cancelled
     * selection.
     */
    private val pickPhotoLauncher = registerForActivityResult(
        PickPhotoResultContract(),
        ::readFileFromIntent
    )

    /**
     * Captured once in setupDateElement and used as the earliest date the date picker allows.
     */
    private lateinit var currentDateTime: Calendar
    /**
     * The due date being edited. The picker callbacks change this object in place, and sendTask
     * checks whether it is initialized before reading it.
     */
    private lateinit var date: Calendar

    /**
     * Selections point at elements of the lists below; every reload of a list resets its selection
     * (or, for customers, looks it up again by id).
     */
    @JvmField
    internal var selectedAssignee: TaskAssignee? = null

    @JvmField
    internal var selectedCategory: TaskCategory? = null

    @JvmField
    internal var selectedCustomer: TaskCustomer? = null

    /**
     * Refilled in place by the *LoadingFinished handlers rather than replaced, so the field
     * references stay the same.
     */
    @JvmField
    internal val assignees: MutableList<TaskAssignee> = mutableListOf()

    @JvmField
    internal val categories: MutableList<TaskCategory> = mutableListOf()

    @JvmField
    internal val customers: MutableList<TaskCustomer> = mutableListOf()

    /**
     * Display format for the due date; it is created on first use, which happens in
     * updateDateTextView.
     */
    private val dateFormat by lazy { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()) }

    /**
     * 24-hour display format for the due time, matching the 24-hour TimePickerDialog.
     */
    private val timeFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    /**
     * Ten slots whose indices 0 to 9 match the numbered add buttons, image views and groups in the
     * binding. Each slot holds the chosen photo and, while the camera is running, the temp file
     * the camera writes into. The array lives at fragment level, so the slots survive the view
     * being destroyed and recreated.
     */
    private val photoElements = arrayOf(
        TaskPhotoElement(), TaskPhotoElement(), TaskPhotoElement(), TaskPhotoElement(),
        TaskPhotoElement(), TaskPhotoElement(), TaskPhotoElement(), TaskPhotoElement(),
        TaskPhotoElement(), TaskPhotoElement()
    )

    /**
     * Index of the slot that the current photo flow will fill; -1 means none. It is set in
     * showAddPhotoDialog and reset to -1 on every completion, cancel and error path.
     */
    private var activePhotoElementIndex = -1

    private var datePickerDialog: DatePickerDialog? = null

    private var timePickerDialog: TimePickerDialog? = null

    /**
     * References to open dialogs, kept so that finished list loads can push new elements into them
     * and so that onDestroyView can dismiss them.
     */
    private var assigneeDialog: SearchableSingleChoiceDialog? = null

    private var categoryDialog: SearchableSingleChoiceDialog? = null

    private var customerDialog: SearchableSingleChoiceDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list loads are started here, so they run once for each fragment instance and not
        // again when only the view is recreated.
        mainActivity?.updateBadgesAsync()

        // One coroutine is started for each element type; they run independently and each one
        // reports to elementsLoadingFinished.
        for (element in ElementTypes.values()) {
            loadList(element)
        }
    }

    /**
     * Final so that subclasses cannot swap the layout that all the binding accesses depend on.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTaskFormBinding.inflate(inflater, container, false)
        // The !! cannot fail, because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Everything inside this block needs the inflated views, so it runs only after
        // onCreateView has set binding.
        binding?.let {
            hideKeyboardViews.add(it.taskFormTitleTextInputEditText)
            hideKeyboardViews.add(it.taskFormDescriptionTextInputEditText)
            setupTitleEditText(it.taskFormTitleTextInputEditText)
            setupDescriptionEditText(it.taskFormDescriptionTextInputEditText)
            setupAddPhotoButtons(it)
            setupDateTextView(it.taskFormDueDate)
            setupTimeTextView(it.taskFormDueTime)
            setupAssigneeButton(it.taskFormAssignee)
            setupCategoryButton(it.taskFormCategory)
            setupCustomerButton(it.taskFormCustomer)
            setupSendButton(it.taskFormSendButton)
        }

        // Runs after binding exists, because it writes the initial date and time into the views,
        // and requireContext is valid here.
        setupDateElement()

        // Restores the slot visibility and thumbnails from photoElements, which may already hold
        // photos if this is a recreated view.
        updateVisibleImageElements()
        photoElements.indices.forEach(::updateImageView)
    }

    /**
     * The click listeners disable their own controls to block double clicks. The camera, picker
     * and permission success paths never re-enable the photo buttons themselves, so returning to
     * this fragment unlocks everything here.
     */
    override fun onResume() {
        super.onResume()

        // enable buttons
        setPhotoButtonsIsEnabled(true)
        binding?.taskFormAssignee?.isEnabled = true
        binding?.taskFormCategory?.isEnabled = true
        binding?.taskFormCustomer?.isEnabled = true
        binding?.taskFormSendButton?.isEnabled = true
    }

    override fun onDestroyView() {
        // Open dialogs are dismissed here so they do not outlive the view whose buttons their
        // callbacks update.
        assigneeDialog?.dismiss()
        categoryDialog?.dismiss()
        customerDialog?.dismiss()
        // hideKeyboardViews holds views from this binding, so it is cleared before the binding is
        // dropped.
        hideKeyboardViews.clear()
        binding = null
        super.onDestroyView()
    }

    /**
     * Photo files are deleted only when the fragment itself is destroyed, because the slots
     * survive view recreation.
     */
    override fun onDestroy() {
        // delete photo files
        photoElements.forEach { element ->
            val currentPhotoFile = element.currentPhotoContainer?.file
            val tempPhotoFile = element.tempPhotoContainer?.file
            // After a successful capture the temp file becomes the current file. When both
            // references point at the same file, deleteCurrentPhoto already removes it, and the
            // second delete is skipped.
            val shouldDeleteTempPhoto = currentPhotoFile != tempPhotoFile

            deleteCurrentPhoto(element)
            if (shouldDeleteTempPhoto) {
                deleteTempPhoto(element)
            }

            element.currentPhotoContainer = null
            element.tempPhotoContainer = null
        }
        super.onDestroy()
    }

    /**
     * All ten buttons are switched together, so only one photo flow can run at a time;
     * activePhotoElementIndex can hold only one slot.
     */
    private fun setPhotoButtonsIsEnabled(isEnabled: Boolean) {
        binding?.let {
            it.taskFormAddPhotoButton0.isEnabled = isEnabled
            it.taskFormAddPhotoButton1.isEnabled = isEnabled
            it.taskFormAddPhotoButton2.isEnabled = isEnabled
            it.taskFormAddPhotoButton3.isEnabled = isEnabled
            it.taskFormAddPhotoButton4.isEnabled = isEnabled
            it.taskFormAddPhotoButton5.isEnabled = isEnabled
            it.taskFormAddPhotoButton6.isEnabled = isEnabled
            it.taskFormAddPhotoButton7.isEnabled = isEnabled
            it.taskFormAddPhotoButton8.isEnabled = isEnabled
            it.taskFormAddPhotoButton9.isEnabled = isEnabled
        }
    }

    // <editor-fold desc="load lists">

    private fun loadList(element: ElementTypes) = lifecycleScope.launchWhenCreated {
        // show loading screen
        mainActivity?.setLoadingScreenVisibility(true)

        // The when branches return different list types, so the result is List<Any>. Each
        // *LoadingFinished handler checks the element type itself. A null repository manager or a
        // null list falls through to the run block below.
        val elements = try {
            // The network load runs on the IO dispatcher, while the rest of the coroutine runs on
            // the main thread through lifecycleScope.
            withContext(Dispatchers.IO) {
                loadElementList(element)
            }
        } catch (e: IOException) {
            // Load errors show a toast and still count as finished, so the loading screen can hide
            // even when one list fails.
            loadingFailed(element, e)
            return@launchWhenCreated
        } catch (e: JsonDataException) {
            loadingFailed(element, e)
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "user deactivated")
            // This path logs out and does not call elementsLoadingFinished.
            mainActivity?.logout()
            return@launchWhenCreated
        } ?: run {
            // list is null
            loadingFailed(element)
            return@launchWhenCreated
        }

        // dispatch to correct method according to list type
        when (element) {
            // The when is a statement over the enum, and each handler casts the List<Any> elements
            // itself.
            ElementTypes.ASSIGNEES -> assigneeLoadingFinished(elements)
            ElementTypes.CATEGORIES -> categoryLoadingFinished(elements)
            ElementTypes.CUSTOMERS -> customersLoadingFinished(elements)
        }

        // Reached only after a handler succeeded; a failed type check inside a handler throws
        // before this line.
        elementsLoadingFinished()
    }

    /**
     * Returns null when either the application or its repository manager is null; the result is
     * then reported as a failed load.
     */
    @WorkerThread
    private suspend fun loadElementList(elementType: ElementTypes): List<out Any>? {
        return intranetApplication?.repositoryManager?.run {
            // The when is an expression, so it must cover every ElementTypes value and a new enum
            // entry needs a branch here.
            when (elementType) {
                ElementTypes.CATEGORIES -> loadTaskCategoriesRemote()
                ElementTypes.CUSTOMERS -> loadTaskCustomersRemote()
                ElementTypes.ASSIGNEES -> loadTaskAssigneesRemote()
            }
        }
    }

    /**
     * The list is cleared first and refilled element by element. check throws an
     * IllegalStateException with the type names as soon as an element is not a TaskAssignee.
     */
    private fun assigneeLoadingFinished(newAssignees: List<Any>) {
        assignees.clear()
        for (assignee in newAssignees) {
            check(assignee is TaskAssignee) {
                "Assignee is of type ${assignee::class.qualifiedName} instead of ${TaskAssignee::class.qualifiedName}."
            }
            assignees.add(assignee)
        }

        // clear any selection
        selectedAssignee = null

        // update button
        binding?.taskFormAssignee?.let {
            // The text change is posted to the button's message queue instead of being applied
            // inside this coroutine step.
            it.post { it.setText(R.string.task_form_assignee_empty_text) }
        }

        // update dialog
        assigneeDialog?.setElements(createAssigneeDialogElements(assignees))
    }

    /**
     * Same pattern as assigneeLoadingFinished: clear, type-check each element, reset the
     * selection, reset the button text, refresh any open dialog.
     */
    private fun categoryLoadingFinished(newCategories: List<Any>) {
        categories.clear()
        for (category in newCategories) {
            check(category is TaskCategory) {
                "Category is of type ${category::class.qualifiedName} instead of ${TaskCategory::class.qualifiedName}."
            }
            categories.add(category)
        }

        // clear any selection
        selectedCategory = null

        // update button
        binding?.taskFormCategory?.let {
            it.post { it.setText(R.string.task_form_category_empty_text) }
        }

        // update dialog
        categoryDialog?.setElements(createCategoryDialogElements(categories))
    }

    /**
     * Same pattern as the other handlers, except that the selection is restored from the customer
     * id nav arg instead of being cleared.
     */
    private fun customersLoadingFinished(newCustomers: List<Any>) {
        customers.clear()
        for (customer in newCustomers) {
            check(customer is TaskCustomer) {
                "Customer is of type ${customer::class.qualifiedName} instead of ${TaskCustomer::class.qualifiedName}."
            }
            customers.add(customer)
        }

        // get customer from customer id (if set)
        val customerId = getCustomerIdNavArg()
        // The default nav arg is -1, so with no subclass override find matches only a customer
        // whose id is -1; otherwise the selection is null and the button shows the empty text.
        selectedCustomer = customers.find { it.id == customerId }

        // update button
        val customer = selectedCustomer

        // The value is copied into a local so that the posted lambda shows the selection as it was
        // when this handler ran.
        binding?.taskFormCustomer?.let {
            it.post {
                // The whole customer group is hidden when the loaded list is empty, so the
                // optional customer field disappears entirely.
                setCustomersVisible(customers.isNotEmpty())
                it.text = customer?.name ?: getString(R.string.task_form_customer_empty_text)
            }
        }

        // update dialog
        customerDialog?.setElements(createCustomerDialogElements(customers))
    }

    /**
     * exception is null when the repository returned no list, so only the message is logged. The
     * call still goes through elementsLoadingFinished so that the screen counter advances.
     */
    private suspend fun loadingFailed(elementType: ElementTypes, exception: Exception? = null) {
        Timber.e(exception, "couldn't load ${elementType.name.lowercase()}")
        withContext(Dispatchers.Main) {
            Toast.makeText(context, elementType.errorMessage, Toast.LENGTH_LONG).show()
        }
        elementsLoadingFinished()
    }

    /**
     * Never reset. Example: the three initial loads bring it to 3 and hide the screen. A later
     * reload started from a dropdown shows the screen again, and its completion brings the counter
     * to 4, which is still at least 3, so the screen hides right away.
     */
    private var loadingFinishedCounter = 0
    private fun elementsLoadingFinished() {
        // hide loading screen when all elements are finished loading
        // (or an error has occurred)
        loadingFinishedCounter++
        if (loadingFinishedCounter >= ElementTypes.values().size) {
            mainActivity?.setLoadingScreenVisibility(false)
        }
    }

    /**
     * Each entry carries the string resource for its load-failure toast, and the number of entries
     * is the count that elementsLoadingFinished waits for.
     */
    internal enum class ElementTypes(@StringRes val errorMessage: Int) {
        ASSIGNEES(R.string.task_form_error_failed_to_load_assignees),
        CATEGORIES(R.string.task_form_error_failed_to_load_categories),
        CUSTOMERS(R.string.task_form_error_failed_to_load_customers)
    }

    // </editor-fold desc="load lists">

    @JvmName("setCustomersVisible")
    internal fun setCustomersVisible(isVisible: Boolean) {
        binding?.taskFormCustomerGroup?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // <editor-fold desc="text edit texts">

    open fun getTitleNavArg(): String = ""

    open fun getDescriptionNavArg(): String = ""

    private fun setupTitleEditText(editText: EditText) {
        // Wrapping the nav arg in a SpannableStringBuilder gives setText an editable CharSequence.
        editText.setText(SpannableStringBuilder(getTitleNavArg()))
    }

    private fun setupDescriptionEditText(editText: EditText) {
        editText.setText(SpannableStringBuilder(getDescriptionNavArg()))
    }

    // </editor-fold desc="text edit texts">

    // <editor-fold desc="image buttons">

    private fun setupAddPhotoButtons(binding: FragmentTaskFormBinding) {
        setupAddPhotoButton(binding.taskFormAddPhotoButton0, 0)
        setupAddPhotoButton(binding.taskFormAddPhotoButton1, 1)
        setupAddPhotoButton(binding.taskFormAddPhotoButton2, 2)
        setupAddPhotoButton(binding.taskFormAddPhotoButton3, 3)
        setupAddPhotoButton(binding.taskFormAddPhotoButton4, 4)
        setupAddPhotoButton(binding.taskFormAddPhotoButton5, 5)
        setupAddPhotoButton(binding.taskFormAddPhotoButton6, 6)
        setupAddPhotoButton(binding.taskFormAddPhotoButton7, 7)
        setupAddPhotoButton(binding.taskFormAddPhotoButton8, 8)
        setupAddPhotoButton(binding.taskFormAddPhotoButton9, 9)
    }

    private fun setupAddPhotoButton(button: Button, index: Int) {
        // The lambda throws before check can build its message, so an index outside 0..9 raises
        // PhotosIndexOutOfBoundsException instead of IllegalStateException.
        @Suppress("KotlinConstantConditions")
        check(index in 0..photoElements.size - 1) { throw PhotosIndexOutOfBoundsException(index) }

        button.setOnClickListener {
            // Ignores clicks while another photo flow has the buttons disabled.
            if (!button.isEnabled)
                return@setOnClickListener

            // prevent the buttons from being clicked again
            setPhotoButtonsIsEnabled(false)

            Timber.i("add/change photo$index clicked")

            showAddPhotoDialog(index)
        }
    }

    // </editor-fold desc="image buttons">

    // <editor-fold desc="date and time">

    private fun setupDateTextView(textView: TextView) {
        textView.setOnClickListener {
            Timber.v("date clicked")
            datePickerDialog?.let {
                // prevent setting the date to the past
                it.datePicker.minDate = currentDateTime.timeInMillis
                it.show()
            }
        }
    }

    private fun setupTimeTextView(textView: TextView) {
        textView.setOnClickListener {
            Timber.v("time clicked")
            // The time picker has no lower bound, so today's date with an earlier time passes here
            // and is not rejected in sendTask either.
            timePickerDialog?.show()
        }
    }

    // </editor-fold desc="date and time">

    // <editor-fold desc="dropdown buttons">

    private fun setupAssigneeButton(button: Button) {
        button.setOnClickListener { view ->
            if (!view.isEnabled)
                return@setOnClickListener
            // The button stays disabled until the dialog is dismissed or the fragment resumes, so
            // a second dialog cannot be stacked on top.
            view.isEnabled = false

            // update badges and load assignees if the list is empty
            if (assignees.isEmpty()) {
                mainActivity?.updateBadgesAsync()
                loadList(ElementTypes.ASSIGNEES)
            }

            val dialog = SearchableSingleChoiceDialog().apply {
                setElements(createAssigneeDialogElements(assignees))
                setOnDismissCallback {
                    this@TaskFormFragment.binding?.taskFormAssignee?.isEnabled = true
                    // Clears the dialog's callbacks and drops the fragment's reference to it, so
                    // later list loads no longer update the dismissed dialog.
                    removeAssigneeDialog()
                }
                setOnElementClickedCallback { element ->
                    selectedAssignee = assignees.find { it.id == element.id }
                    this@TaskFormFragment.binding?.taskFormAssignee?.text = selectedAssignee?.displayName
                }
            }
            dialog.show(childFragmentManager, assigneeDialogTag)
            assigneeDialog = dialog
        }
    }

    /**
     * The dialog elements carry the id and the shown text; the id is how clicks are mapped back to
     * assignees.
     */
    private fun createAssigneeDialogElements(assignees: List<TaskAssignee>) =
        assignees.map { SearchableDialogElement(it.id, it.displayName) }

    /**
     * Same flow as the assignee button, with categories.
     */
    private fun setupCategoryButton(button: Button) {
        button.setOnClickListener { view ->
            if (!view.isEnabled)
                return@setOnClickListener
            view.isEnabled = false

            // update badges and load categories if the list is empty
            if (categories.isEmpty()) {
                mainActivity?.updateBadgesAsync()
                loadList(ElementTypes.CATEGORIES)
            }

            val dialog = SearchableSingleChoiceDialog().apply {
                setElements(createCategoryDialogElements(categories))
                setOnDismissCallback {
                    this@TaskFormFragment.binding?.taskFormCategory?.isEnabled = true
                    removeCategoryDialog()
                }
                setOnElementClickedCallback { element ->
                    selectedCategory = categories.find { it.id == element.id }
                    this@TaskFormFragment.binding?.taskFormCategory?.text = selectedCategory?.name
                }
            }
            dialog.show(childFragmentManager, categoryDialogTag)
            categoryDialog = dialog
        }
    }

    private fun createCategoryDialogElements(categories: List<TaskCategory>) =
        categories.map { SearchableDialogElement(it.id, it.name) }
    
    /**
     * Same flow as the assignee button, with the extra "no customer" entry and the empty-text
     * fallback.
     */
    private fun setupCustomerButton(button: Button) {
        button.setOnClickListener { view ->
            if (!view.isEnabled)
                return@setOnClickListener
            view.isEnabled = false

            // update badges and load customers if the list is empty
            if (customers.isEmpty()) {
                mainActivity?.updateBadgesAsync()
                loadList(ElementTypes.CUSTOMERS)
            }

            val dialog = SearchableSingleChoiceDialog().apply {
                setElements(createCustomerDialogElements(customers))
                setOnDismissCallback {
                    this@TaskFormFragment.binding?.taskFormCustomer?.isEnabled = true
                    removeCustomerDialog()
                }
                setOnElementClickedCallback { element ->
                    selectedCustomer = customers.find { it.id == element.id }
                    this@TaskFormFragment.binding?.taskFormCustomer?.text =
                        selectedCustomer?.name ?: getString(R.string.task_form_customer_empty_text)
                }
            }
            dialog.show(childFragmentManager, customerDialogTag)
            customerDialog = dialog
        }
        // The customer list may have loaded before this view existed, when the posted text update
        // could not run, so the text is set again from the current selection.
        button.text = selectedCustomer?.name ?: getString(R.string.task_form_customer_empty_text)
    }

    /**
     * The list always starts with an extra entry with id -1 for "no customer", so a chosen
     * customer can be removed again; an empty customer list still yields that one entry.
     */
    private fun createCustomerDialogElements(customers: List<TaskCustomer>): List<SearchableDialogElement> {
        // create an element for no customer
        val elements = mutableListOf<SearchableDialogElement>()
        elements.add(SearchableDialogElement(-1L, getString(R.string.task_form_customer_empty_text)))

        // add customers
        customers.forEach {
            elements.add(SearchableDialogElement(it.id, it.name))
        }

        return elements
    }

    // </editor-fold desc="dropdown buttons">

    // <editor-fold desc="send button">

    open fun getSuccessNavDirection(): NavDirections =
        TaskFormFragmentDirections.actionTaskSubmit()

    private fun setupSendButton(button: Button) {
        // Binds the progress drawable to the view lifecycle so it is released with the view.
        viewLifecycleOwner.bindProgressButton(button)
        button.setOnClickListener {
            if (!button.isEnabled)
                return@setOnClickListener

            // The button is disabled and shows a white spinner until sendTask either navigates
            // away or restores it through sendFailed or the validation branch.
            button.isEnabled = false
            button.showProgress { progressColor = Color.WHITE }
            sendTask()
        }
    }

    // </editor-fold desc="send button">

    // <editor-fold desc="date and time">

    private fun setupDateElement() {
        // get current date/time
        val now = Calendar.getInstance().also { currentDateTime = it }

        // reset date elements that we won't change
        @Suppress("LocalVariableName")
        val date = (now.clone() as Calendar).apply {
            // ZONE_OFFSET is marked unset, and seconds and milliseconds are zeroed, so the due
            // time falls on a whole minute: 14:37:52.481 becomes 14:37:00.000.
            clear(Calendar.ZONE_OFFSET)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // date is a clone, so later picker edits never move currentDateTime, which bounds the date
        // picker.
        this.date = date

        updateDateTextView(date)
        updateTimeTextView(date)

        setupDatePickerDialog(date)
        setupTimePickerDialog(date)
    }

    private fun setupDatePickerDialog(initialDate: Calendar) {
        // The listener writes into the date field as it is when the callback runs, not into the
        // initialDate parameter. Both pickers share that same object, so a date change keeps the
        // chosen time and a time change keeps the chosen date.
        datePickerDialog = DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                Timber.v("DatePicker onDateSet with year=$year, month=$month, dayOfMonth=$dayOfMonth")

                // DatePicker and Calendar both count months from 0, so the month is passed through
                // unchanged; picking March delivers month = 2.
                date.apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    updateDateTextView(this)
                }
            },
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        )
    }

    private fun setupTimePickerDialog(initialTime: Calendar) {
        // The last argument, true, selects 24-hour mode, matching the HH:mm display format.
        timePickerDialog = TimePickerDialog(
            requireContext(),
            { _, hourOfDay, minute ->
                Timber.v("TimePicker onTimeSet with hourOfDay=$hourOfDay, minute=$minute")

                date.apply {
                    set(Calendar.HOUR_OF_DAY, hourOfDay)
                    set(Calendar.MINUTE, minute)

                    updateTimeTextView(this)
                }
            },
            initialTime.get(Calendar.HOUR_OF_DAY),
            initialTime.get(Calendar.MINUTE),
            true
        )
    }

    private fun updateDateTextView(date: Calendar) {
        binding?.taskFormDueDate?.text = dateFormat.format(date.time)
    }

    private fun updateTimeTextView(time: Calendar) {
        binding?.taskFormDueTime?.text = timeFormat.format(time.time)
    }

    // </editor-fold desc="date and time">

    // <editor-fold desc="images">

    private fun showAddPhotoDialog(index: Int) {
        // The slot index is stored before the dialog opens; every option path reads it from
        // activePhotoElementIndex instead of receiving it as a parameter.
        @Suppress("KotlinConstantConditions")
        check(index in 0..photoElements.size - 1) { throw PhotosIndexOutOfBoundsException(index) }
        activePhotoElementIndex = index

        DialogHelper.showSimpleSingleChoiceDialog(
            requireContext(),
            R.array.task_form_add_photo_options,
            { addPhotoOptionSelected(it) },
            { addPhotoDialogCanceled() }
        )
    }

    /**
     * The position in the options array decides the action: 0 starts the camera, 1 opens the
     * picker, 2 removes the photo. Any other value resets the slot and unlocks the buttons.
     */
    internal fun addPhotoOptionSelected(which: Int) {
        when (which) {
            0 -> attemptStartingCamera()
            1 -> attemptSelectingPhoto()
            2 -> removePhoto()
            else -> {
                Timber.e("invalid item selected.")
                Toast.makeText(
                    context,
                    R.string.task_form_error_photo_invalid_option,
                    Toast.LENGTH_LONG
                ).show()
                activePhotoElementIndex = -1
                setPhotoButtonsIsEnabled(true)
            }
        }
    }

    internal fun addPhotoDialogCanceled() {
        activePhotoElementIndex = -1
        setPhotoButtonsIsEnabled(true)
    }

    /**
     * The camera needs the CAMERA runtime permission; when it is missing,
     * requestCameraPermissionResponse continues the flow after the user answers.
     */
    private fun attemptStartingCamera() {
        // check if permission has already been given by the user
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // ask for permission
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            // permission is already available, start camera
            startCamera()
        }
    }

    @Suppress("KotlinConstantConditions", "RedundantSuppression")
    private fun requestCameraPermissionResponse(isGranted: Boolean?) {
        // Comparing with true treats a null result the same as a denial, which resets the slot and
        // unlocks the buttons.
        if (isGranted == true) {
            startCamera()
        } else {
            Toast.makeText(context, R.string.task_form_error_no_camera_permission, Toast.LENGTH_LONG)
                .show()
            activePhotoElementIndex = -1
            setPhotoButtonsIsEnabled(true)
        }
    }

    private fun startCamera() {
        // createImageFile returns null when no slot is active and throws IOException when the file
        // cannot be created; both cases end in the else branch below.
        val imageFile = try {
            createImageFile()
        } catch (e: IOException) {
            Timber.e(e, "failed to create photo file.")
            null
        }
        if (imageFile != null) {
            // The authority string has to match a FileProvider declared in the app manifest;
            // otherwise getUriForFile throws.
            val imageUri = FileProvider.getUriForFile(
                requireContext(),
                "ch.garrenia.zweifel_intranet",
                imageFile
            )
            try {
                // TakePicture writes the photo to the given content URI, which is the temp file
                // already stored in the slot, and reports only success or failure.
                takePictureLauncher.launch(imageUri)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "no camera app available.")
                activePhotoElementIndex = -1
                setPhotoButtonsIsEnabled(true)
                Toast.makeText(context, R.string.task_form_error_failed_to_start_camera, Toast.LENGTH_LONG)
                    .show()
            }

        } else {
            activePhotoElementIndex = -1
            setPhotoButtonsIsEnabled(true)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // getOrNull returns null for -1 or any index outside 0..9, so no file is created without a
        // target slot.
        val photoElement = photoElements.getOrNull(activePhotoElementIndex)
        if (photoElement == null) {
            Timber.w("PhotoElement is null.")
            return null
        }

        val timeStamp = System.currentTimeMillis().toString()
        // App-specific external pictures directory. When it is null, File.createTempFile uses the
        // default temporary-file directory.
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The prefix is the current time in milliseconds, and createTempFile adds a unique part
        // before the .jpg suffix.
        return File.createTempFile(timeStamp, ".jpg", storageDir)
            .apply {
                deleteOnExit()
                // Stored with the mime type "image/jpg". getCompressFormat maps that to JPEG, and
                // getNewFileName keeps the name unchanged for it.
                photoElement.tempPhotoContainer = FileContainer(this, "image/jpg")
            }
    }

    /**
     * This callback does not re-enable the photo buttons; onResume does that when the fragment
     * comes back from the camera.
     */
    private fun takePictureResponse(success: Boolean?) {
        val index = activePhotoElementIndex
        val photoElement = photoElements.getOrNull(index)
        if (photoElement == null) {
            Timber.w("PhotoElement at index $index does not exist.")
            Toast.makeText(
                context,
                R.string.task_form_error_failed_to_receive_file,
                Toast.LENGTH_LONG
            ).show()
            activePhotoElementIndex = -1
            return
        }

        if (success == true) {
            // result is OK, photo has been saved to the temp file container.
            // delete old file if it exists and replace it
            deleteCurrentPhoto(photoElement)
            // The previous photo of the slot is deleted first and the temp file is then promoted,
            // so the slot never refers to two files. tempPhotoContainer is cleared so that
            // onDestroy will not delete the file twice.
            photoElement.currentPhotoContainer = photoElement.tempPhotoContainer
            photoElement.tempPhotoContainer = null
            activePhotoElementIndex = -1
            updateVisibleImageElements()
            updateImageView(index)
        } else {
            activePhotoElementIndex = -1
            // delete temp image file
            deleteTempPhoto(photoElement)
        }
    }

    private fun deleteTempPhoto(element: TaskPhotoElement) {
        val tempFile = element.tempPhotoContainer?.file
        if (tempFile != null) {
            tempFile.safeDelete { Timber.w(it, "couldn't delete temp photo") }
        }
        element.tempPhotoContainer = null
    }

    private fun deleteCurrentPhoto(element: TaskPhotoElement) {
        val currentFile = element.currentPhotoContainer?.file
        if (currentFile != null) {
            currentFile.safeDelete { Timber.w(it, "couldn't delete current photo") }
        }
        element.currentPhotoContainer = null
    }

    /**
     * Handles a thrown [SecurityException] and the case where the delete operation was
     * unsuccessful (see [File.delete]).
     * @param failureCallback called with the exception when a [SecurityException] is thrown or
     * with `null` when [File.delete] returned `false`.
     */
    private fun File.safeDelete(failureCallback: (Exception?) -> Unit): Boolean {
        // Only SecurityException is caught. A plain false from delete, for example for a missing
        // file, is reported to the callback with null.
        val deleteResult = try {
            delete()
        } catch (e: SecurityException) {
            failureCallback(e)
            return false
        }
        if (!deleteResult)
            failureCallback(null)
        return deleteResult
    }

    private fun attemptSelectingPhoto() {
        try {
            // The contract's input is Unit; the chosen content arrives as an Intent in
            // readFileFromIntent.
            pickPhotoLauncher.launch(Unit)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "no file manager available.")
            Toast.makeText(
                context,
                R.string.task_form_error_failed_to_start_file_manager,
                Toast.LENGTH_LONG
            ).show()
            activePhotoElementIndex = -1
            setPhotoButtonsIsEnabled(true)
        }
    }

    /**
     * Every exit path resets the slot index; the buttons are left for onResume to re-enable.
     */
    private fun readFileFromIntent(intent: Intent?) {
        if (intent == null) {
            Timber.i("file selection canceled")
            activePhotoElementIndex = -1
            return
        }

        val uri = intent.data

        if (uri == null) {
            Timber.w("no data available")
            Toast.makeText(context, R.string.task_form_error_failed_to_receive_file, Toast.LENGTH_LONG)
                .show()
            activePhotoElementIndex = -1
            return
        }

        // The path is only checked for presence; the content itself is read through the content
        // resolver from the URI.
        val filePath = uri.path

        if (filePath.isNullOrEmpty()) {
            Timber.d("no file path returned.")
            Toast.makeText(context, R.string.task_form_error_failed_to_receive_file, Toast.LENGTH_LONG)
                .show()
            activePhotoElementIndex = -1
            return
        }

        // get file name from cursor. if it can't be retrieved, the current time in milliseconds
        // is used instead
        val cursorFileName = getFileNameFromCursor(uri)
        val mimeType = context?.contentResolver?.getType(uri)
        // Derived from the reported mime type. The known extension is stripped from the display
        // name because createTempFile adds it back as the suffix.
        val fileExtension =
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

        // remove the extension, it is passed separately as suffix
        val fileName = if (cursorFileName.isNullOrBlank())
            System.currentTimeMillis().toString()
        else if (cursorFileName.endsWith(".$fileExtension")) {
            cursorFileName.removeSuffix(".$fileExtension")
        } else {
            cursorFileName
        }

        // File.createTempFile rejects prefixes shorter than three characters. That exception is
        // caught in uriToFile, which then returns null, so a name such as "ab.png" ends in the
        // failure toast.
        val newFile = uriToFile(uri, fileName, ".$fileExtension")
        if (newFile == null) {
            Timber.w("file couldn't be created")
            Toast.makeText(
                context,
                R.string.task_form_error_failed_to_receive_file,
                Toast.LENGTH_LONG
            ).show()
            activePhotoElementIndex = -1
            return
        }

        val index = activePhotoElementIndex
        val photoElement = photoElements.getOrNull(index)
        if (photoElement == null) {
            Timber.w("PhotoElement at index $index does not exist.")
            Toast.makeText(
                context,
                R.string.task_form_error_failed_to_receive_file,
                Toast.LENGTH_LONG
            ).show()
            activePhotoElementIndex = -1
            return
        }

        // The slot's earlier current file is replaced here without deleteCurrentPhoto. The generic
        // "image" is used when the resolver reports no type, and getCompressFormat then chooses
        // JPEG.
        photoElement.currentPhotoContainer = FileContainer(newFile, mimeType ?: "image")

        activePhotoElementIndex = -1
        updateVisibleImageElements()
        updateImageView(index)
    }

    /**
     * Returns the DISPLAY_NAME column of the first row; an empty result, a missing column or a
     * null resolver all give null. use closes the cursor on every path.
     */
    private fun getFileNameFromCursor(uri: Uri): String? {
        return context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val fileNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (fileNameIndex != -1) {
                        cursor.getString(fileNameIndex)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
    }

    /**
     * Copies the content into a new temp file in the default temporary-file directory, 1 KB at a
     * time. A null context, resolver or stream gives null, and any exception is logged and also
     * gives null.
     */
    private fun uriToFile(fileUri: Uri, fileName: String, fileExtension: String) = try {
        context?.contentResolver?.openInputStream(fileUri)?.use { inputStream ->
            File.createTempFile(fileName, fileExtension)
                .also(File::deleteOnExit)
                .also { file ->
                    FileOutputStream(file).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var read: Int
                        // read returns -1 at end of stream; each chunk writes only the bytes
                        // actually read, so a short last read is not padded.
                        while (inputStream.read(buffer).also { read = it } != -1) {
                            outputStream.write(buffer, 0, read)
                        }
                    }
                }
        }
    } catch (e: Exception) {
        Timber.e(e)
        null
    }

    /**
     * Deletes the slot's file, clears it and refreshes the views; an invalid slot index gives the
     * failure toast. Unlike the camera and picker paths, this one unlocks the buttons itself,
     * because no other activity is started.
     */
    private fun removePhoto() {
        val index = activePhotoElementIndex
        var success = false

        val photoElement = photoElements.getOrNull(index)
        if (photoElement != null) {
            deleteCurrentPhoto(photoElement)
            updateVisibleImageElements()
            updateImageView(index)
            success = true
        } else {
            Timber.w("PhotoElement at index $index does not exist.")
        }

        if (!success) {
            Toast.makeText(context, R.string.task_form_error_failed_to_remove_photo, Toast.LENGTH_LONG)
                .show()
        }

        activePhotoElementIndex = -1
        setPhotoButtonsIsEnabled(true)
    }

    @Suppress("KotlinConstantConditions")
    private fun updateImageView(index: Int) {
        // photoElements has ten entries, so getOrNull returns an element only for 0 to 9 and the
        // else branch below is reached only if the array and this mapping differ in size.
        val element = photoElements.getOrNull(index) ?: run {
            Timber.w("PhotoElement at index $index does not exist.")
            return
        }
        val imageView: ImageView?
        val button: Button?
        when (index) {
            0 -> {
                imageView = binding?.taskFormPhotoImageView0
                button = binding?.taskFormAddPhotoButton0
            }
            1 -> {
                imageView = binding?.taskFormPhotoImageView1
                button = binding?.taskFormAddPhotoButton1
            }
            2 -> {
                imageView = binding?.taskFormPhotoImageView2
                button = binding?.taskFormAddPhotoButton2
            }
            3 -> {
                imageView = binding?.taskFormPhotoImageView3
                button = binding?.taskFormAddPhotoButton3
            }
            4 -> {
                imageView = binding?.taskFormPhotoImageView4
                button = binding?.taskFormAddPhotoButton4
            }
            5 -> {
                imageView = binding?.taskFormPhotoImageView5
                button = binding?.taskFormAddPhotoButton5
            }
            6 -> {
                imageView = binding?.taskFormPhotoImageView6
                button = binding?.taskFormAddPhotoButton6
            }
            7 -> {
                imageView = binding?.taskFormPhotoImageView7
                button = binding?.taskFormAddPhotoButton7
            }
            8 -> {
                imageView = binding?.taskFormPhotoImageView8
                button = binding?.taskFormAddPhotoButton8
            }
            9 -> {
                imageView = binding?.taskFormPhotoImageView9
                button = binding?.taskFormAddPhotoButton9
            }
            else -> {
                Timber.wtf("element at index $index exists but is not a number in the range 0 to 9.")
                throw PhotosIndexOutOfBoundsException(index)

            }
        }

        updateImageView(imageView, button, element)
    }

    /**
     * With no file, the slot's image view is hidden, reset to the logo drawable and the button
     * offers to add a photo. With a file, Coil loads it into the view asynchronously and shows the
     * placeholder until the load finishes.
     */
    private fun updateImageView(imageView: ImageView?, button: Button?, element: TaskPhotoElement) {
        val file = element.currentPhotoContainer?.file
        if (file == null) {
            imageView?.visibility = View.GONE
            imageView?.setImageResource(R.drawable.logo)
            button?.setText(R.string.task_form_add_photo_text)
        } else {
            imageView?.let { iv ->
                Coil.imageLoader(iv.context).enqueue(
                    ImageRequest.Builder(iv.context)
                        .data(file)
                        .target(iv)
                        .placeholder(R.drawable.placeholder_image)
                        .build()
                )
            }
            imageView?.visibility = View.VISIBLE
            button?.setText(R.string.task_form_change_photo_text)
        }
    }

    private fun updateVisibleImageElements() {
        // get the highest index of the elements with a photo
        val lastPhotoIndex = photoElements.indexOfLast { it.currentPhotoContainer?.file != null }

        binding?.let { binding ->
            val imageGroups = arrayOf(
                binding.taskFormPhoto0Group, binding.taskFormPhoto1Group, binding.taskFormPhoto2Group,
                binding.taskFormPhoto3Group, binding.taskFormPhoto4Group, binding.taskFormPhoto5Group,
                binding.taskFormPhoto6Group, binding.taskFormPhoto7Group, binding.taskFormPhoto8Group,
                binding.taskFormPhoto9Group
            )

            val imageViews = arrayOf(
                binding.taskFormPhotoImageView0,
                binding.taskFormPhotoImageView1,
                binding.taskFormPhotoImageView2,
                binding.taskFormPhotoImageView3,
                binding.taskFormPhotoImageView4,
                binding.taskFormPhotoImageView5,
                binding.taskFormPhotoImageView6,
                binding.taskFormPhotoImageView7,
                binding.taskFormPhotoImageView8,
                binding.taskFormPhotoImageView9,
            )

            // Example: photos in slots 0 and 2 give lastPhotoIndex = 2, so groups 0 to 3 are
            // shown, where slot 1 and slot 3 show only their add buttons, and only image views 0
            // and 2 are visible. With no photos only group 0 is shown, so the user fills slots
            // from the first one.
            imageGroups.forEachIndexed { index, groupView ->
                // show the groups up to the one after the last photo,
                // the image views only where a photo exists
                groupView.visibility = if (lastPhotoIndex >= index - 1) View.VISIBLE else View.GONE
                val imageVisible = lastPhotoIndex >= index - 1
                        && photoElements[index].currentPhotoContainer?.file != null
                imageViews[index].visibility = if (imageVisible) View.VISIBLE else View.GONE
            }
        }
    }

    // </editor-fold desc="images">

    // <editor-fold desc="dialogs">

    internal fun removeAssigneeDialog() {
        assigneeDialog?.setOnDismissCallback(null)
        assigneeDialog?.setOnElementClickedCallback(null)
        assigneeDialog = null
    }

    internal fun removeCategoryDialog() {
        categoryDialog?.setOnDismissCallback(null)
        categoryDialog?.setOnElementClickedCallback(null)
        categoryDialog = null
    }

    internal fun removeCustomerDialog() {
        customerDialog?.setOnDismissCallback(null)
        customerDialog?.setOnElementClickedCallback(null)
        customerDialog = null
    }

    // </editor-fold desc="dialogs">

    private fun sendTask() = lifecycleScope.launchWhenCreated {
        // All inputs are read on the main thread before any switch to IO, so later edits to the
        // form do not change the request.
        val title = binding?.taskFormTitleTextInputEditText?.text
        val description = binding?.taskFormDescriptionTextInputEditText?.text
        // date is set only in onViewCreated; before that, the send is rejected as invalid.
        val dueDate = if (::date.isInitialized) date else null
        val assignee = selectedAssignee
        val category = selectedCategory
        val customer = selectedCustomer
        // The originals stay referenced by photoElements; only the compressed copies produced
        // below are deleted after the request.
        val originalPhotoContainers = photoElements.mapNotNull { it.currentPhotoContainer }
        // Title length limit from an integer resource. Example: with a limit of 50, a 51-character
        // title fails validation, and so does an empty title.
        val maxTitleCharacters = resources.getInteger(R.integer.task_form_title_character_limit)

        // verify values
        if (title.isNullOrEmpty() || title.length > maxTitleCharacters || dueDate == null || assignee == null || category == null) {
            Timber.i(
                "values invalid. title: $title, " +
                        "description: $description, dueDate: ${dueDate.toString()}, assignee: $assignee, category: $category"
            )
            Toast.makeText(context, R.string.task_form_error_invalid_inputs, Toast.LENGTH_LONG)
                .show()
            binding?.taskFormSendButton?.isEnabled = true
            binding?.taskFormSendButton?.hideProgress(R.string.task_form_send_button_text)
            return@launchWhenCreated
        }

        // compress photos
        val photoContainers = try {
            // The whole list is compressed on the IO dispatcher; the first failure aborts it, and
            // nothing is sent.
            withContext(Dispatchers.IO) {
                compressImages(originalPhotoContainers)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            sendFailed(e)
            return@launchWhenCreated
        }

        // successful is the repository's result. It is null when the application or repository
        // manager is missing, and the check after the catch blocks treats that like false.
        val successful = try {
            withContext(Dispatchers.IO) {
                sendTaskRemote(
                    title,
                    description,
                    dueDate,
                    category,
                    customer,
                    assignee,
                    photoContainers
                )
            }
        } catch (e: IOException) {
            // delete photos
            photoContainers.forEach { it.file.safeDelete { e1 -> Timber.w(e1, "couldn't delete photo") } }

            withContext(Dispatchers.Main) {
                sendFailed(e)
            }
            return@launchWhenCreated
        } catch (e: JsonDataException) {
            // delete photos
            photoContainers.forEach { it.file.safeDelete { e1 -> Timber.w(e1, "couldn't delete photo") } }

            withContext(Dispatchers.Main) {
                sendFailed(e)
            }
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            // delete photos
            photoContainers.forEach { it.file.safeDelete { e1 -> Timber.w(e1, "couldn't delete photo") } }
            Timber.i(e, "user deactivated")
            // This path logs the user out and leaves the send button disabled and showing
            // progress.
            mainActivity?.logout()
            return@launchWhenCreated
        }

        // A null result, meaning no repository manager, is handled like a false one.
        if (successful != true) {
            // delete photos
            photoContainers.forEach { it.file.safeDelete { e -> Timber.w(e, "couldn't delete photo") } }
            withContext(Dispatchers.Main) {
                sendFailed()
            }
            return@launchWhenCreated
        }
        mainActivity?.updateBadgesAsync()

        // delete photos if request was successful
        photoContainers.forEach { it.file.safeDelete { e -> Timber.w(e, "couldn't delete photo") } }

        Timber.i("task successfully created.")
        // Runs on the main thread, since lifecycleScope resumes there after each withContext.
        findNavController().navigate(getSuccessNavDirection())
    }

    /**
     * Returns null when there is no repository manager. The Editable values go through the
     * project's toString extension with an empty-string argument.
     */
    private suspend fun sendTaskRemote(
        title: Editable?, description: Editable?,
        dueDate: Calendar, category: TaskCategory,
        customer: TaskCustomer?, assignee: TaskAssignee,
        compressedImages: List<FileContainer>
    ) = intranetApplication?.repositoryManager?.sendNewTask(
        title.toString(""),
        description.toString(""),
        dueDate,
        category,
        customer,
        assignee,
        compressedImages
    )

    /**
     * Compresses one photo after another in list order and keeps the order, so the returned
     * containers line up with the slots that had photos.
     */
    internal suspend fun compressImages(photoContainers: List<FileContainer>) =
        photoContainers.map { compressImage(it) }

    /**
     * The target format and new mime type depend on the input mime type. The compressed file is
     * then renamed so that its extension matches the new type.
     */
    private suspend fun compressImage(photoContainer: FileContainer): FileContainer {
        val (format, newMimeType) = getCompressFormat(photoContainer.mimeType)
        val newFileName = getNewFileName(photoContainer.file.name, photoContainer.mimeType, newMimeType)

        Timber.v("fileBefore: ${photoContainer.file}")
        Timber.v("fileBefore size: ${photoContainer.file.length()}")
        Timber.v("fileBefore name: ${photoContainer.file.name}")

        val fileAfter = renameFile(
            Compressor.compress(requireContext(), photoContainer.file) {
                // The library's default constraint set, with only the output format overridden.
                default(format = format)
            },
            newFileName
        )

        Timber.v("fileAfter: $fileAfter")
        Timber.v("fileAfter size: ${fileAfter.length()}")
        Timber.v("fileAfter name: $newFileName")
        Timber.v("fileAfter exists: ${fileAfter.exists()}")

        return FileContainer(fileAfter, newMimeType)
    }

    /**
     * WebP stays WebP, using WEBP_LOSSY from API 30 on and the deprecated WEBP before that, and
     * PNG stays PNG. Every other type, such as "image/jpg" from the camera, a generic "image" or
     * "image/heic", becomes JPEG.
     */
    private fun getCompressFormat(mimeType: String): Pair<Bitmap.CompressFormat, String> {
        return when (mimeType) {
            "image/webp" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSY to "image/webp"
                } else {
                    @Suppress("DEPRECATION")
                    Bitmap.CompressFormat.WEBP to "image/webp"
                }
            }

            "image/png" ->
                Bitmap.CompressFormat.PNG to "image/png"

            else ->
                Bitmap.CompressFormat.JPEG to "image/jpeg"
        }
    }

    /**
     * Examples: "scan.png" from png to png stays the same; a camera file with "image/jpg" stays
     * the same; "photo.heic" from image/heic to jpeg becomes "photo.jpg"; "photo" with no dot
     * becomes "photo.jpg".
     */
    private fun getNewFileName(previousFileName: String, previousMimeType: String, newMimeType: String): String {
        if (previousMimeType == newMimeType || previousMimeType == "image/jpg") {
            return previousFileName
        }

        val dotIndex = previousFileName.lastIndexOf('.')
        val newExtension = when (newMimeType) {
            "image/jpeg" -> "jpg"
            "image/webp" -> "webp"
            "image/png" -> "png"
            else -> return previousFileName
        }

        // dotIndex > 0 keeps a leading dot as part of the name: ".hidden" becomes ".hidden.jpg"
        // instead of ".jpg".
        val fileNameWithoutExtension = if (dotIndex > 0) previousFileName.substring(0, dotIndex) else previousFileName
        return "$fileNameWithoutExtension.$newExtension"
    }

    /**
     * The target file sits in the same directory as the compressed file. When renameTo fails, any
     * leftover target is deleted and the file keeps its old name.
     */
    private fun renameFile(source: File, newFileName: String): File {
        if (source.name == newFileName) {
            return source
        }

        val targetFile = File(source.parent, newFileName)

        if (!source.renameTo(targetFile)) {
            targetFile.safeDelete { Timber.w(it, "couldn't delete rename target") }
            return source
        }

        source.safeDelete { Timber.w(it, "couldn't delete renamed source") }
        return targetFile
    }

    /**
     * Logs the failure, shows a toast and restores the send button so the user can try again; the
     * exception may be null when only a false or null result is known.
     */
    internal fun sendFailed(exception: Exception? = null) {
        Timber.e(exception, "couldn't send task")
        Toast.makeText(context, R.string.task_form_error_failed_to_send, Toast.LENGTH_LONG).show()
        binding?.taskFormSendButton?.isEnabled = true
        binding?.taskFormSendButton?.hideProgress(R.string.task_form_send_button_text)
    }

    /**
     * Default customer id -1, the same id as the "no customer" dialog entry; subclasses override
     * it to preselect a customer after the list loads.
     */
    open fun getCustomerIdNavArg(): Long = -1L

    /**
     * Thrown from the check lambdas and the index mapping when a slot index is outside 0..9; the
     * message names the rejected index.
     */
    @Suppress("PrivatePropertyName")
    private class PhotosIndexOutOfBoundsException(index: Int) :
        IndexOutOfBoundsException(index.toString() + " is not an allowed index.")
}

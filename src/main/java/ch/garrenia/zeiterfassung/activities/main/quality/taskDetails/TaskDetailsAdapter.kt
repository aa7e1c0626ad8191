/*
 * Shows a RecyclerView built from a mixed list of task-detail elements and picks a row layout and
 * holder from each element's runtime type. getItemViewType maps the element's class to an integer
 * code, and onCreateViewHolder inflates the layout and holder for that code. onBindViewHolder
 * passes only the position, and each holder reads its element back out of detailsList. Switch and
 * comment edits are written into the element objects in that list and stamp updatedAt, so the
 * caller's list is the state shared with the screen. Unrateable switch toggles and create-task
 * clicks are sent to the two constructor callbacks.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import java.util.Calendar

/**
 * detailsList may hold only UnrateableElement, TitleElement and DetailElement; any other type
 * makes getItemViewType throw. The holders change elements in place and never add or remove
 * entries.
 */
class TaskDetailsAdapter(
    private val detailsList: List<Any>,
    private val unrateableSwitchCallback: (Boolean) -> Unit,
    private val createTaskClickListener: (Any) -> Unit
) : RecyclerView.Adapter<TaskDetailsAdapter.BaseViewHolder>() {

    /**
     * These are the codes returned by getItemViewType and switched on in onCreateViewHolder, so
     * the two methods must stay in step.
     */
    companion object{
        private const val unrateableType = 0
        private const val titleType = 1
        private const val detailsType = 2
    }

    /**
     * bind receives a position rather than an element, so each subclass looks up detailsList
     * itself and checks the element's type.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    /**
     * This row is for an UnrateableElement. Switching it on marks the element as applying, enables
     * the comment field and the create-task button, and shows the extra actions group.
     */
    inner class UnrateableViewHolder(view: View) : BaseViewHolder(view) {
        private val switch: SwitchCompat = view.findViewById(R.id.task_details_element_switch)!!
        private val commentLayout: ViewGroup = view.findViewById(R.id.task_details_element_comment_layout)!!
        private val commentEditText: EditText = view.findViewById(R.id.task_details_element_comment_edit_text)!!
        private val createTaskButton: Button = view.findViewById(R.id.task_details_element_create_task_button)!!
        private val additionalActionsGroup: Group = view.findViewById(R.id.task_details_element_additional_actions)!!
        /**
         * This is reassigned on every bind, so listeners installed once in init always act on the
         * element currently shown.
         */
        lateinit var detail: UnrateableElement
        private var isBinding = false

        init {
            // A user toggle stores the rating, stamps the time, sets userInteracted and notifies
            // the screen. It then applies the same enable and visibility rules as bind. For
            // example, switching on gives rating = true, enables the field and button, and shows
            // the group.
            switch.setOnCheckedChangeListener { _: CompoundButton, state: Boolean ->
                if (isBinding) return@setOnCheckedChangeListener
                detail.rating = state
                detail.updatedAt = Calendar.getInstance()
                detail.userInteracted = true
                unrateableSwitchCallback(state)
                commentEditText.isEnabled = state
                createTaskButton.isEnabled = state
                additionalActionsGroup.isVisible = state
            }

            // Null editable text is stored as an empty comment.
            commentEditText.doAfterTextChanged {
                if (isBinding) return@doAfterTextChanged
                detail.comment = it?.toString().orEmpty()
                detail.updatedAt = Calendar.getInstance()
                detail.userInteracted = true
            }

            // The element object is passed, not its position, so the receiver gets the same
            // instance this row edits.
            createTaskButton.setOnClickListener {
                createTaskClickListener(detail)
            }
        }

        /**
         * Runs on every recycle. `detail` is replaced before any view is touched, and listeners
         * fired by the setters below are ignored while `isBinding` is set, so no element is
         * written during bind.
         */
        override fun bind(position: Int) {
            // The throw can only happen if the list's contents change type without the adapter
            // being told, because getItemViewType chose this holder with the same type test.
            detailsList[position].let {
                if(it is UnrateableElement){
                    detail = it
                } else {
                    throw IllegalStateException("Detail element is not of correct type. ${it::class.qualifiedName} instead of ${UnrateableViewHolder::class.qualifiedName}")
                }
            }

            switch.text = detail.description
            // Setting isChecked or the comment text can fire the listeners from init; they return
            // early while isBinding is set.
            isBinding = true
            switch.isChecked = detail.rating
            commentEditText.isEnabled = detail.rating
            commentEditText.text = SpannableStringBuilder(detail.comment)
            createTaskButton.isEnabled = detail.rating
            additionalActionsGroup.isVisible = detail.rating
            isBinding = false
        }

    }

    /**
     * This is a read-only heading row with no listeners and no element reference kept.
     */
    inner class TitleViewHolder(view: View) : BaseViewHolder(view){

        private val textView = view.findViewById<TextView>(R.id.task_details_element_title_text_view)!!

        override fun bind(position: Int) {
            detailsList[position].let {
                if(it is TitleElement){
                    textView.text = it.title
                } else {
                    throw IllegalStateException("Detail element is not of correct type. ${it::class.qualifiedName} instead of ${TitleElement::class.qualifiedName}")
                }
            }
        }

    }

    /**
     * This row is for a DetailElement and uses the reverse logic: switch on means rating true and
     * hides the actions. Comment and create-task work only when isActive is true and the switch is
     * off. For example, active with rating false enables both and shows the group; rating true
     * disables both and hides it.
     */
    inner class DetailsViewHolder(view: View) : BaseViewHolder(view) {
        private val switch: SwitchCompat = view.findViewById(R.id.task_details_element_switch)!!
        private val commentLayout: ViewGroup = view.findViewById(R.id.task_details_element_comment_layout)!!
        private val commentEditText: EditText = view.findViewById(R.id.task_details_element_comment_edit_text)!!
        private val createTaskButton: Button = view.findViewById(R.id.task_details_element_create_task_button)!!
        private val additionalActionsGroup: Group = view.findViewById(R.id.task_details_element_additional_actions)!!
        lateinit var detail: DetailElement
        private var isBinding = false

        init {
            // Unlike the unrateable row, this sets no userInteracted flag and calls no callback.
            // With isActive false, both actions stay disabled whatever the state.
            switch.setOnCheckedChangeListener { _: CompoundButton, state: Boolean ->
                if (isBinding) return@setOnCheckedChangeListener
                detail.rating = state
                detail.updatedAt = Calendar.getInstance()
                commentEditText.isEnabled = detail.isActive && !state
                createTaskButton.isEnabled = detail.isActive && !state
                additionalActionsGroup.isGone = state
            }

            // Filling the field from detail.comment during bind is ignored, so merely showing a
            // row never changes updatedAt.
            commentEditText.doAfterTextChanged {
                if (isBinding) return@doAfterTextChanged
                detail.updatedAt = Calendar.getInstance()
                detail.comment = it?.toString().orEmpty()
            }

            createTaskButton.setOnClickListener {
                createTaskClickListener(detail)
            }
        }

        override fun bind(position: Int) {
            detailsList[position].let {
                if(it is DetailElement){
                    detail = it
                } else {
                    throw IllegalStateException("Detail element is not of correct type. ${it::class.qualifiedName} instead of ${DetailElement::class.qualifiedName}")
                }
            }

            // A null name is shown as empty switch text.
            switch.text = detail.name ?: ""
            // This works like the guard in UnrateableViewHolder.bind. Without it, the setters up
            // to the reset would fire the init listeners and overwrite rating, comment and
            // updatedAt.
            isBinding = true
            switch.isChecked = detail.rating
            // The switch's enabled state is set only here; the toggle listener never changes it.
            switch.isEnabled = detail.isActive
            commentEditText.isEnabled = detail.isActive && !detail.rating
            commentEditText.text = SpannableStringBuilder(detail.comment)
            createTaskButton.isEnabled = detail.isActive && !detail.rating
            additionalActionsGroup.isGone = detail.rating
            isBinding = false
        }

    }

    /**
     * RecyclerView calls this before creating or reusing a holder, so the holder chosen for a row
     * always passes its own type check in bind.
     */
    override fun getItemViewType(position: Int): Int {
        return when(detailsList[position]){
            is UnrateableElement -> unrateableType
            is TitleElement -> titleType
            is DetailElement -> detailsType
            else -> throw IllegalStateException("Detail element is of an unexpected type. ${detailsList[position]::class.qualifiedName}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType){
            // Unrateable and detail rows inflate the same layout but get different holders, so the
            // type code, not the layout, decides a row's behaviour. Views are reused only between
            // rows with the same code.
            unrateableType -> { UnrateableViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_task_details, parent, false)) }
            titleType -> { TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_task_details_title, parent, false)) }
            detailsType -> { DetailsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_task_details, parent, false)) }
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    /**
     * All per-type work happens in the holder's bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The size is read live from the list on each call.
     */
    override fun getItemCount(): Int {
        return detailsList.size
    }
}

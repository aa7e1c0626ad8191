/*
 * Lists a question's options and toggles their isSelected flags in place when a row is tapped,
 * then redraws the affected rows. When a holder is created, the adapter's isMultipleChoice flag
 * chooses its click handler. One handler flips only its own option, and the other applies the
 * single-choice rule across the whole list. bind paints the background and text colour from
 * isSelected. Because the option objects are changed directly, whoever holds the same list sees
 * the selections.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.QuestionOption

class OptionsAdapter(
    private val isMultipleChoice: Boolean,
    private val options: List<QuestionOption>
) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val option = inflater.inflate(R.layout.element_question_option, parent, false)

        return ViewHolder(option)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(options[position])
    }

    override fun getItemCount() = options.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set by bind before the row is shown; both click handlers read it.
         */
        private lateinit var option: QuestionOption

        private val background: ConstraintLayout
        private val textView: TextView

        init {
            background = view.findViewById(R.id.question_option_background)!!
            textView = view.findViewById(R.id.question_option_text_view)!!

            // Chosen once per holder; isMultipleChoice cannot change for the adapter's lifetime.
            val onClick = if (isMultipleChoice) ::multipleChoiceOnClick else ::singleChoiceOnClick
            view.setOnClickListener(onClick)
        }

        fun bind(option: QuestionOption) {
            this.option = option

            textView.text = option.text

            val resId = if (option.isSelected) {
                R.drawable.roundrect_question_option_background_selected
            } else {
                R.drawable.roundrect_question_option_background_regular
            }
            background.setBackgroundResource(resId)

            val context = textView.context
            val colorId = if (option.isSelected) {
                R.color.question_option_text_view_selected_text_color
            } else {
                R.color.question_option_text_view_regular_text_color
            }

            val color = ContextCompat.getColor(context, colorId)
            textView.setTextColor(color)
        }

        internal fun multipleChoiceOnClick(view: View?) {
            option.isSelected = !option.isSelected

            // Rebinding this row makes bind repaint it in the new selected or regular style.
            notifyItemChanged(adapterPosition)
        }

        internal fun singleChoiceOnClick(view: View?) {
            options.forEachIndexed { index, it ->
                if (index == adapterPosition || it.isSelected) {
                    it.isSelected = !it.isSelected

                    notifyItemChanged(index)
                }
            }
        }
    }
}

/*
 * Shows one question of a questionnaire and records the user's answer to it. The subclass sets
 * currentIndex in setIndex() during onCreate. The fragment then observes questionsVM.element: it
 * sends the user back to the introduction if earlier questions are unanswered, and otherwise takes
 * the question at currentIndex and fills the views. The text watcher and rating listener write
 * into that question as the user types or rates. The confirm button copies the view state into the
 * question, marks it answered and merges it into the view model's questionnaire, then navigates to
 * the next question or to the completed screen.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.question

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.annotation.CallSuper
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.QuestionOption
import ch.garrenia.zeiterfassung.data.Questionnaire
import ch.garrenia.zeiterfassung.databinding.FragmentQuestionBinding
import ch.garrenia.zeiterfassung.extensions.toString
import ch.garrenia.zeiterfassung.helper.KeyboardHelper
import timber.log.Timber
import kotlin.math.roundToInt

abstract class QuestionFragment<T: Questionnaire> : MainActivityFragment() {
    /**
     * Stays -1 until setIndex() assigns it. While it is negative, the observer skips the change
     * check, and getOrNull finds no question, so nothing is shown.
     */
    protected var currentIndex: Int = -1
    private lateinit var question: Question

    protected var binding: FragmentQuestionBinding? = null

    /**
     * Rebuilt by every setupRecyclerView call so its multi-select flag follows the type of the
     * current question.
     */
    private lateinit var adapter: OptionsAdapter

    /**
     * Passed to OptionsAdapter and refilled in place by setOptions. It holds the question's own
     * QuestionOption objects, not copies of them.
     */
    private val options = mutableListOf<QuestionOption>()

    /**
     * Number of questions from the latest emission; 0 before the first one, which makes
     * updateProgressBar show 0.
     */
    private var total: Int = 0

    protected abstract val questionsVM: QuestionsViewModelInterface<T>
    abstract val gotoCompletedDirections: NavDirections
    abstract val gotoIntroductionDirections: NavDirections
    /**
     * Must assign currentIndex; onCreate calls it before any other step reads the index.
     */
    abstract fun setIndex()
    /**
     * Called with currentIndex + 1 only when that index is within the questionnaire.
     */
    abstract fun getGotoNextQuestionDirections(nextIndex: Int): NavDirections

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before updateProgressBar and before the observer in onViewCreated, both of
        // which read currentIndex.
        setIndex()
        updateProgressBar(currentIndex, total)
        if (::question.isInitialized) {
            setQuestionValues(question)
        }
    }

    @CallSuper
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding lives only between onCreateView and onDestroyView, which is why the rest of
        // the class reaches it through binding?.
        binding = FragmentQuestionBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // Builds a first adapter at once; the question may not be known yet, so it starts as
            // single-select and is replaced when the question arrives.
            questionRecyclerView.also(::setupRecyclerView)
            questionTextInputEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // nothing
                }

                // Updates FreeText.answer on every keystroke, so the model holds the typed text
                // even before confirm.
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!this@QuestionFragment::question.isInitialized) {
                        Timber.w("text changed before question was initialized.")
                    } else {
                        question.apply {
                            if (this is Question.FreeText) {
                                answer = text.toString("")
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // nothing
                }
            })
            // Writes the star value straight into a StarRating question; other question types
            // ignore it.
            questionRatingBar.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                    if (!this@QuestionFragment::question.isInitialized) {
                        Timber.w("rating changed before question was initialized.")
                        return@OnRatingBarChangeListener
                    }
                    question.apply {
                        if (this is Question.StarRating) {
                            this.rating = rating
                        }
                    }
                }
            // The button disables itself so a double tap cannot navigate twice. onResume enables
            // it again, and so does gotoNextQuestion when there is no questionnaire.
            questionConfirmButton.setOnClickListener {
                if (!it.isEnabled) {
                    return@setOnClickListener
                }
                it.isEnabled = false
                onConfirmButtonClicked()
            }
        }

        // Runs on each new questionnaire value while the view exists; a null value is ignored.
        questionsVM.element.observe(viewLifecycleOwner) { questionnaire: T? ->
            questionnaire ?: return@observe
            val questions = questionnaire.questions

            // If the index is out of range or an earlier question is unanswered, the user is sent
            // back to the introduction instead of seeing a question.
            if (currentIndex >= 0 && checkQuestionsChanged(currentIndex, questions)) {
                // start over
                Timber.i("questions have changed. start over")
                findNavController().navigate(gotoIntroductionDirections)
                return@observe
            }
            total = questions.size
            updateProgressBar(currentIndex, total)

            // An index past the end leaves the current question and views unchanged.
            questions.getOrNull(currentIndex)?.let {
                question = it
                setQuestionValues(it)
            }
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        binding?.apply {
            questionConfirmButton.isEnabled = true
        }
    }

    @CallSuper
    override fun onStop() {
        // Hides the keyboard for the text field before the fragment stops, so it does not stay
        // open on the next screen.
        binding?.questionTextInputEditText?.also { KeyboardHelper.hideKeyboard(it) }
        super.onStop()
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy; later binding?.
        // calls then do nothing.
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns true when the index is out of range or any question before it is unanswered.
     * Example: index 2 with question 0 answered and question 1 not gives true. Index 0 checks an
     * empty sublist and gives false.
     */
    private fun checkQuestionsChanged(index: Int, questions: List<Question>): Boolean {
        if (index < 0 || index >= questions.size) {
            return true
        } else {
            if (questions.subList(0, index).any { !it.answered }) {
                return true
            }
        }
        return false
    }

    /**
     * Called after question has been assigned.
     */
    private fun setQuestionValues(questionObject: Question) {
        binding?.apply {
            // The adapter is recreated first so it picks up whether the new question is
            // MultipleChoice.
            questionRecyclerView?.also(::setupRecyclerView)
        }
        setValues(questionObject)
        if (questionObject is Question.MultipleChoice) {
            setOptions(questionObject.options)
        } else if (questionObject is Question.SingleChoice) {
            setOptions(questionObject.options)
        } else if (questionObject is Question.SingleChoiceExit) {
            setOptions(questionObject.options)
        } else {
            setOptions(listOf())
        }
    }

    private fun setValues(questionObject: Question) {
        binding?.apply {
            questionTitleTextView.text = questionObject.title
            questionDescriptionTextView.text = questionObject.description

            val length = questionObject.description.length
            questionDescriptionTextView.visibility = if (length > 0) VISIBLE else GONE
            val questionIsMultipleChoice = questionObject is Question.MultipleChoice
            questionInstruction.visibility = if (questionIsMultipleChoice) VISIBLE else GONE
            questionRecyclerView.visibility =
                if (questionIsMultipleChoice || questionObject is Question.SingleChoice || questionObject is Question.SingleChoiceExit) VISIBLE else GONE

            val questionIsFreeText = questionObject is Question.FreeText
            if (questionIsFreeText) {
                questionTextInputEditText.text = SpannableStringBuilder((questionObject as Question.FreeText).answer)
            }
            questionTextInputLayout.visibility = if (questionIsFreeText) VISIBLE else GONE

            val questionIsStarRating = questionObject is Question.StarRating
            if (questionIsStarRating) {
                questionRatingBar.rating = (questionObject as Question.StarRating).rating
            }
            questionRatingBar.visibility = if (questionIsStarRating) VISIBLE else GONE
        }
    }

    /**
     * Only the references are copied into the shared list, so the adapter edits the question's own
     * option objects.
     */
    private fun setOptions(options: List<QuestionOption>) {
        this.options.clear()
        this.options.addAll(options)

        // notifyDataSetChanged is posted to the RecyclerView's queue instead of being called at
        // once; before any adapter exists, the list is only filled.
        if (::adapter.isInitialized) {
            binding?.questionRecyclerView?.post {
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // False until a question is assigned, and false for every type other than MultipleChoice.
        val isMultiSelectable = ::question.isInitialized && question is Question.MultipleChoice
        adapter = OptionsAdapter(isMultiSelectable, options)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * For choice questions, this assumes options and the question's options have the same size and
     * order, because it indexes one list by the other's positions.
     */
    private fun onConfirmButtonClicked() {
        val currentQuestion = question
        if (currentQuestion is Question.MultipleChoice) {
            // Because options holds the question's own objects, the identity check usually matches
            // and nothing is copied. Values are copied only for entries that are different
            // objects.
            options.forEachIndexed { index, option ->
                if (currentQuestion.options[index] !== option) {
                    // only set, if there is difference
                    currentQuestion.options[index].isSelected = option.isSelected
                }
            }
        } else if (currentQuestion is Question.SingleChoice) {
            options.forEachIndexed { index, option ->
                if (currentQuestion.options[index] !== option) {
                    // only set, if there is difference
                    currentQuestion.options[index].isSelected = option.isSelected
                }
            }
        } else if (currentQuestion is Question.SingleChoiceExit) {
            options.forEachIndexed { index, option ->
                if (currentQuestion.options[index] !== option) {
                    // only set, if there is difference
                    currentQuestion.options[index].isSelected = option.isSelected
                }
            }
        } else if (currentQuestion is Question.FreeText) {
            // The field is read again here even though the text watcher already wrote the answer;
            // the keyboard is hidden first.
            binding?.apply {
                questionTextInputEditText?.also {
                    KeyboardHelper.hideKeyboard(it)
                    if (currentQuestion.answer != it.text.toString("")) {
                        // only set, if there is difference
                        currentQuestion.answer = it.text.toString("")
                    }
                }
            }
        } else if (currentQuestion is Question.StarRating) {
            binding?.apply {
                questionRatingBar?.also {
                    if (currentQuestion.rating != it.rating) {
                        // only set, if there is difference
                        currentQuestion.rating = it.rating
                    }
                }
            }
        }

        // Set for every question type, including types not handled above.
        currentQuestion.answered = true

        gotoNextQuestion(currentIndex, currentQuestion)
    }

    /**
     * Merges the answered question into the view model's questionnaire, then picks the
     * destination: exit option chosen, else last question, else next index.
     */
    private fun gotoNextQuestion(currentIndex: Int, currentQuestion: Question) {
        val questionnaire = questionsVM.element.value

        if (questionnaire == null) {
            // With no questionnaire there is nowhere to navigate, so the button is re-enabled to
            // let the user try again.
            binding?.questionConfirmButton?.isEnabled = true
        } else {
            // Can be the same object as currentQuestion; updateQuestionValue then returns at once.
            val actual = questionnaire.questions.getOrNull(currentIndex)
            updateQuestionValue(actual, currentQuestion)

            val directions: NavDirections

            // Choosing the exit option marks every later question answered and ends the
            // questionnaire early.
            if (checkExitOption(currentQuestion)) {
                answerSkippedQuestions(questionnaire, currentIndex)

                directions = gotoCompletedDirections
            } else if (currentIndex >= questionnaire.questions.lastIndex) {
                // lastIndex is size - 1. With 5 questions, index 4 leads to completed, while index
                // 3 leads to the next question at index 4.
                directions = gotoCompletedDirections
            } else {
                directions = getGotoNextQuestionDirections(currentIndex+1)
            }
            findNavController().navigate(directions)
        }
    }

    /**
     * Copies the answer from the fragment's question into the view model's question at the same
     * index. It throws when no question exists at that index or when the two are of different
     * types.
     */
    private fun updateQuestionValue(currentQuestion: Question?, newQuestion: Question) {
        if (currentQuestion === newQuestion) {
            // same objects, nothing to do
            return
        }

        // Reached only when the index has no question in the questionnaire, because identical
        // objects returned above.
        if (currentQuestion == null) {
            throw IllegalStateException("trying to edit a question that does not exist")
        }

        if (newQuestion is Question.SingleChoice && currentQuestion is Question.SingleChoice) {
            updateSingleChoiceValue(newQuestion, currentQuestion)
        } else if (newQuestion is Question.SingleChoiceExit && currentQuestion is Question.SingleChoiceExit) {
            updateSingleChoiceExitValue(newQuestion, currentQuestion)
        } else if (newQuestion is Question.MultipleChoice && currentQuestion is Question.MultipleChoice) {
            updateMultipleChoiceValue(newQuestion, currentQuestion)
        } else if (newQuestion is Question.FreeText && currentQuestion is Question.FreeText) {
            updateFreeTextChoiceValue(newQuestion, currentQuestion)
        } else if (newQuestion is Question.StarRating && currentQuestion is Question.StarRating) {
            updateStarRatingChoiceValue(newQuestion, currentQuestion)
        } else {
            throw IllegalStateException("currentQuestion (${currentQuestion::class.qualifiedName}) is " +
                "not the same type as newQuestion (${newQuestion::class.qualifiedName})"
            )
        }

        // Copied after the type-specific value so both questions end up with the same answered
        // flag.
        if (currentQuestion.answered != newQuestion.answered) {
            currentQuestion.answered = newQuestion.answered
        }
    }

    private fun updateSingleChoiceValue(
        newQuestion: Question.SingleChoice,
        currentQuestion: Question.SingleChoice
    ) {
        if (newQuestion.options === currentQuestion.options) {
            // nothing to do
            return
        }

        // forEachIndexed is inline, so the bare return leaves updateSingleChoiceValue itself.
        // Copying stops at the first option that is the same object in both lists, and later
        // options are not visited.
        newQuestion.options.forEachIndexed { index, option ->
            if (option === currentQuestion.options[index]) {
                // don't need to loop, both are the same object
                return
            } else {
                currentQuestion.options[index].isSelected = option.isSelected
            }
        }
    }

    private fun updateSingleChoiceExitValue(
        newQuestion: Question.SingleChoiceExit,
        currentQuestion: Question.SingleChoiceExit
    ) {
        if (newQuestion.options === currentQuestion.options) {
            // nothing to do
            return
        }

        newQuestion.options.forEachIndexed { index, option ->
            if (option === currentQuestion.options[index]) {
                // don't need to loop, both are the same object
                return
            } else {
                currentQuestion.options[index].isSelected = option.isSelected
            }
        }
    }

    private fun updateMultipleChoiceValue(
        newQuestion: Question.MultipleChoice,
        currentQuestion: Question.MultipleChoice
    ) {
        if (newQuestion.options === currentQuestion.options) {
            // nothing to do
            return
        }

        newQuestion.options.forEachIndexed { index, option ->
            if (option === currentQuestion.options[index]) {
                // don't need to loop, both are the same object
                return
            } else {
                currentQuestion.options[index].isSelected = option.isSelected
            }
        }
    }

    private fun updateFreeTextChoiceValue(
        newQuestion: Question.FreeText,
        currentQuestion: Question.FreeText
    ) {
        if (currentQuestion.answer == newQuestion.answer) {
            // nothing to do
            return
        }

        currentQuestion.answer = newQuestion.answer
    }

    private fun updateStarRatingChoiceValue(
        newQuestion: Question.StarRating,
        currentQuestion: Question.StarRating
    ) {
        if (currentQuestion.rating == newQuestion.rating) {
            // nothing to do
            return
        }

        currentQuestion.rating = newQuestion.rating
    }

    /**
     * True only for a SingleChoiceExit with a non-negative exitoption whose first selected option
     * sits at that index. Example: exitoption 2 with options[2] selected gives true. With no
     * selection, indexOfFirst gives -1 and never matches.
     */
    private fun checkExitOption(question: Question): Boolean {
        if (question is Question.SingleChoiceExit && question.exitoption >= 0) {
            val selectedIndex = question.options.indexOfFirst { it.isSelected }
            val exitIndex = question.exitoption
            if (selectedIndex == exitIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Marks every question after currentIndex answered. For the last question the range runs from
     * size to size and is empty.
     */
    private fun answerSkippedQuestions(questionnaire: T, currentIndex: Int) {
        questionnaire.questions.subList(currentIndex + 1, questionnaire.questions.size).forEach {
            it.answered = true
        }
    }

    /**
     * current is the zero-based index, so the first question shows 0%. Example: index 3 of 4 gives
     * 300 / 4 = 75.
     */
    private fun updateProgressBar(current: Int, total: Int) {
        binding?.apply {
            questionProgressTextView.text = getString(
                R.string.questions_progress_text_view_text,
                current, total
            )
            // Guards the division while total is still 0 before the first emission.
            questionProgressBar.progress = if (total != 0) {
                ((current * 100).toDouble() / total).roundToInt()
            } else {
                0
            }
        }
    }
}

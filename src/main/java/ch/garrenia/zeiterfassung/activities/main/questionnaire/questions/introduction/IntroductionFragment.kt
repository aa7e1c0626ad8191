/*
 * Shows a questionnaire's name, description and start button from the view model's observed
 * element. A tap on the button navigates to the first question, or to the completed screen when
 * the questionnaire has no questions. Subclasses supply the view model, both navigation directions
 * and the button text. The binding exists only between onCreateView and onDestroyView. The button
 * is disabled on tap and enabled again in onResume.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.Questionnaire
import ch.garrenia.zeiterfassung.databinding.FragmentQuestionsIntroductionBinding

abstract class IntroductionFragment<T : Questionnaire>() : MainActivityFragment() {

    protected abstract val questionsVM: QuestionsViewModelInterface<T>
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is null whenever the fragment
     * has no view; every later use goes through a safe call for that reason.
     */
    protected var binding: FragmentQuestionsIntroductionBinding? = null
    abstract val gotoFirstQuestionDirections: NavDirections
    abstract val gotoCompletedDirections: NavDirections
    @StringRes
    abstract fun getButtonText(anonymized: Boolean): Int

    @UiThread
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentQuestionsIntroductionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @UiThread
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.questionsIntroductionStartQuestionsButton?.setOnClickListener {
            // A tap before the view model holds a questionnaire does nothing and leaves the button
            // enabled.
            val questionnaire = questionsVM.element.value ?: return@setOnClickListener
            if (!it.isEnabled) return@setOnClickListener
            // Disabling before navigating means a second quick tap returns early instead of
            // navigating twice; onResume turns the button back on when the fragment is shown
            // again.
            it.isEnabled = false

            startQuestions(questionnaire.questions)
        }

        // Tied to the view lifecycle, so updates stop once the view is destroyed; null elements
        // are skipped and leave the previous values on screen.
        questionsVM.element.observe(this.viewLifecycleOwner) {
            if (it != null) setValues(it)
        }
    }

    @UiThread
    override fun onResume() {
        super.onResume()
        binding?.questionsIntroductionStartQuestionsButton?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setValues(element: T) {
        binding?.let {
            it.questionsIntroductionName.text = element.name
            it.questionsIntroductionDescription.text = element.description
            // A description that is empty or only whitespace hides the text view rather than
            // leaving a blank gap.
            it.questionsIntroductionDescription.isVisible = element.description.isNotBlank()

            it.questionsIntroductionStartQuestionsButton.setText(getButtonText(element.anonymized))
        }
    }

    private fun startQuestions(questions: List<Question>) {
        // An empty question list jumps straight to the completed screen, since there is no first
        // question to open.
        val gotoDirections = if (questions.isNotEmpty()) {
            gotoFirstQuestionDirections
        } else {
            gotoCompletedDirections
        }

        findNavController().navigate(gotoDirections)
    }
}

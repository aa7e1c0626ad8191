/*
 * Final page of a questionnaire run. It shows full progress and a submit button. On a tap it
 * blocks further taps and shows a spinner. It clears answers that follow a chosen exit option,
 * then sends the answers through a repository extension that subclasses supply, on the IO
 * dispatcher. On success it refreshes badges and navigates to sendElementDirections. A deactivated
 * user is logged out, and any other failure re-enables the button through onSendFailed.
 */
package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.completed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.Questionnaire
import ch.garrenia.zeiterfassung.databinding.FragmentQuestionsCompletedBinding
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.squareup.moshi.JsonDataException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import timber.log.Timber

abstract class CompletedFragment<T : Questionnaire> : MainActivityFragment() {
    protected var binding: FragmentQuestionsCompletedBinding? = null
    protected abstract val questionsVM: QuestionsViewModelInterface<T>
    protected abstract val titleTextRes: Int
    protected abstract val buttonTextRes: Int
    abstract val sendElementDirections: NavDirections

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentQuestionsCompletedBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            questionsCompletedTitleTextView.setText(titleTextRes)
            questionsCompletedSubmitButton.setText(buttonTextRes)
            viewLifecycleOwner.bindProgressButton(questionsCompletedSubmitButton)
            questionsCompletedSubmitButton.setOnClickListener {
                // Ignores repeated taps while a send is running; the button is enabled again only
                // by onSendFailed or onResume.
                if (!it.isEnabled) return@setOnClickListener
                it.isEnabled = false
                (it as? Button)?.showProgress { buttonTextRes = this@CompletedFragment.buttonTextRes }
                sendElement(questionsVM.element.value)
            }
        }

        // The page is always shown as complete, so total is both the done and overall count; a
        // null element or null question list gives 0.
        questionsVM.element.observe(viewLifecycleOwner) {
            updateProgressBar(it?.questions?.size ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables submit when the user comes back to this screen, for example after a failed or
        // left send.
        binding?.questionsCompletedSubmitButton?.isEnabled = true
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun updateProgressBar(total: Int) {
        binding?.run {
            // Both format arguments are total, and the bar is fixed at 100.
            questionsCompletedProgressTextView.text = getString(R.string.questions_progress_text_view_text, total, total)
            questionsCompletedProgressBar.progress = 100
        }
    }

    /**
     * Runs in the fragment's lifecycle scope; the block is suspended while the lifecycle is below
     * CREATED.
     */
    private fun sendElement(element: T?): Job = lifecycleScope.launchWhenCreated {
        // A missing element or id counts as a failed send, so the button is restored.
        val elementId: Long = element?.id ?: run {
            Timber.e("couldn't send element. No elementId.")
            onSendFailed()
            return@launchWhenCreated
        }
        // Once the exit option of a question is selected, the answers of all following questions are cleared.
        var removedNext = false
        // Example: questions [A, Exit(exitoption=1, option 1 selected), B, C] clear B and C. The
        // exit question keeps its answer. An exitoption below 0 never triggers clearing.
        element.questions!!.forEach { question ->
            if (removedNext) return@forEach removeAnswer(question)
            removedNext = ((question as? Question.SingleChoiceExit)?.let {
                it.exitoption >= 0 && it.options.indexOfFirst { option -> option.isSelected } == it.exitoption
            }) ?: false
        }
        val result = try {
            withContext(Dispatchers.IO) {
                // Yields null if the application or repository manager is absent, and that null is
                // treated as failure below.
                intranetApplication?.repositoryManager?.sendElementAnswers(elementId, element.questions!!)
            }
        } catch (e: IOException) {
            Timber.e(e, "couldn't send element.")
            onSendFailed()
            return@launchWhenCreated
        } catch (e: JsonDataException) {
            Timber.e(e, "couldn't send element.")
            onSendFailed()
            return@launchWhenCreated
        } catch (e: UserDeactivatedException) {
            // On deactivation the user is logged out instead of calling onSendFailed, so the
            // button stays disabled.
            Timber.i(e, "user deactivated")
            mainActivity?.logout()
            return@launchWhenCreated
        }
        if (result != true) {
            Timber.e("couldn't send element.")
            onSendFailed()
            return@launchWhenCreated
        }
        // Badges refresh and navigation happen only after the send returned true.
        mainActivity?.updateBadgesAsync()
        findNavController().navigate(this@CompletedFragment.sendElementDirections)
    }

    /**
     * Subclasses implement the actual upload; the exceptions declared here are exactly the ones
     * caught in sendElement.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    abstract suspend fun RepositoryManager.sendElementAnswers(elementId: Long, questions: List<Question>): Boolean?

    internal fun removeAnswer(question: Question) {
        // Resets each answer kind to its empty state in place; the questions sent afterwards carry
        // these cleared values.
        when (question) {
            is Question.SingleChoice -> question.options.forEach { it.isSelected = false }
            is Question.SingleChoiceExit -> question.options.forEach { it.isSelected = false }
            is Question.MultipleChoice -> question.options.forEach { it.isSelected = false }
            is Question.FreeText -> question.answer = ""
            is Question.StarRating -> question.rating = 0f
        }
    }

    /**
     * Open so subclasses can add handling; the base behaviour restores the button and replaces the
     * spinner with its label.
     */
    open fun onSendFailed() {
        binding?.questionsCompletedSubmitButton?.isEnabled = true
        binding?.questionsCompletedSubmitButton?.hideProgress(buttonTextRes)
    }
}

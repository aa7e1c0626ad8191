/*
 * Adapts the generic questionnaire error screen to enrollments: it supplies the enrollment graph's
 * shared view model, error text, remote loader and route to the introduction. loadElement reads
 * the enrollment id from the arguments and either loads that enrollment or, with no valid id, only
 * hides the loading screen.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.error

import android.os.Bundle
import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.enrollments.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Enrollment
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import java.io.IOException

class ErrorFragment : ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.error.ErrorFragment<Enrollment>() {
    /**
     * Scoped to the enrollment questions graph, so every screen in that graph gets the same
     * instance.
     */
    override val questionsVM by navGraphViewModels<QuestionsViewModel>(R.id.main_enrollment_questions_nav_graph)
    override val errorTextRes = R.string.enrollment_questions_error_text

    override fun loadElement() {
        // Null arguments become an empty Bundle, which fromBundle turns into the -1 default.
        enrollmentId = ErrorFragmentArgs.fromBundle(arguments ?: Bundle()).enrollmentId
        if (enrollmentId >= 0) {
            loadElement(enrollmentId)
        } else {
            mainActivity?.setLoadingScreenVisibility(false)
        }
    }

    @Throws(UserDeactivatedException::class, IOException::class)
    override suspend fun RepositoryManager.loadElementRemote(elementId: Long): Enrollment? {
        return loadEnrollmentRemote(elementId)
    }

    override val gotoIntroductionDirections: NavDirections
        get() = MainEnrollmentQuestionsNavGraphDirections.actionGotoIntroduction()

}

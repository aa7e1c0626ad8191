/*
 * Loads enrollments from the remote repository on the IO dispatcher and maps each one to a list
 * row whose label, icon, tint, content description and enabled state depend on whether it is
 * completed. IO errors, JSON errors and a null result all log and show an error text on the main
 * thread, while a deactivated user is logged out instead. A positive notification argument sends
 * the user straight to that enrollment, and clicking a row opens the enrollment by its id.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.list

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivity
import ch.garrenia.zeiterfassung.activities.main.questionnaire.list.QuestionnaireListFragment
import ch.garrenia.zeiterfassung.data.Enrollment
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class EnrollmentListFragment : QuestionnaireListFragment<Enrollment>() {

    /**
     * Gets all enrollments.
     */
    override suspend fun loadElements() {
        super.loadElements()
        val enrollments: List<Enrollment>? = try {
            withContext(Dispatchers.IO) {
                // If either intranetApplication or repositoryManager is null, the result is null
                // and the error branch below handles it.
                intranetApplication?.repositoryManager?.loadEnrollmentsRemote()
            }
        } catch (exception: IOException) {
            failedToLoadList(exception)
            return
        } catch (exception: JsonDataException) {
            failedToLoadList(exception)
            return
        } catch (exception: UserDeactivatedException) {
            // This logs only when at least one Timber tree is planted.
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i(exception, "user deactivated")
            // A deactivated user gets a logout instead of an error text, and the list is left
            // unchanged.
            mainActivity?.logout()
            return
        }

        if (enrollments == null) {
            failedToLoadList()
        } else {
            val enrollmentListElements = enrollments.map { enrollment ->
                val dateId = if (enrollment.completed) R.string.enrollment_list_element_completed_date_string_1 else R.string.enrollment_list_element_open_date_string_1
                // The date is formatted even for completed entries, where it ends up hidden.
                val date = dateFormat.format(enrollment.endDate.time)
                // Completed entries hide the end date, open ones show it.
                val endDateVisibility = if (enrollment.completed) View.GONE else View.VISIBLE
                val drawableId = if (enrollment.completed) R.drawable.outline_task_alt_24 else R.drawable.outline_update_24
                val colorId = if (enrollment.completed) R.color.enrollment_list_completed_icon_tint else R.color.enrollment_list_open_icon_tint
                val descriptionId = if (enrollment.completed) R.string.enrollment_completed_content_description else R.string.enrollment_open_content_description
                // If the drawable cannot be loaded, the row gets a null state icon and no tint is
                // applied.
                val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)?.apply {
                    setTint(ResourcesCompat.getColor(resources, colorId, null))
                }
                GeneralOverviewListElement(
                    originalObject = enrollment,
                    titleNormal = enrollment.name,
                    dateString1 = getString(dateId),
                    dateString2 = date,
                    dateString2Visibility = endDateVisibility,
                    stateDrawable = drawable,
                    stateContentDescription = getString(descriptionId),
                    enabled = !enrollment.completed,
                )
            }
            // This passes one row per enrollment, in the order the repository returned them.
            succeededToLoadList(enrollmentListElements)
        }
    }

    /**
     * Checks for a notification start and if true opens the proposed enrollment.
     */
    override fun checkForNotificationStart(): Boolean {
        arguments?.let {
            val notificationEnrollmentId = EnrollmentListFragmentArgs.fromBundle(it).enrollmentId
            // The default of -1, or any negative id, means this start did not come from a
            // notification.
            if (notificationEnrollmentId < 0) return false
            // The argument is reset in the same bundle before navigating, so a later check on this
            // fragment does not open the enrollment again.
            arguments?.putLong("enrollmentId", -1)
            findNavController().navigate(EnrollmentListFragmentDirections.actionOpenEnrollment(notificationEnrollmentId))
            return true
        }
        return false
    }

    /**
     * Opens the selected enrollment.
     */
    override fun onElementClicked(element: Enrollment?) {
        // Null clicks are ignored.
        element ?: return
        Timber.asTree().takeIf { Timber.treeCount() > 0 }?.d("onEnrollmentClicked: element: $element")
        findNavController().navigate(EnrollmentListFragmentDirections.actionOpenEnrollment(element.id))
    }

    /**
     * Shows error text.
     */
    private suspend fun failedToLoadList(exception: Exception? = null) {
        Timber.asTree().takeIf { Timber.treeCount() > 0 }?.e(exception, "couldn't load enrollments.")
        // The resource-id overload updates the UI, so it has to run on the main thread.
        withContext(Dispatchers.Main) {
            failedToLoadList(ch.garrenia.zeiterfassung.R.string.enrollment_list_enrollments_can_not_be_loaded)
        }
    }
}

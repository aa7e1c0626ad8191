/*
 * Shows the user's surveys as a list and opens one of them when it is tapped or when the screen
 * starts with a survey id. loadElements fetches the surveys on the IO dispatcher and turns each
 * one into a list element whose text, icon, tint and enabled state depend on whether it is
 * completed. It then hands the list to succeededToLoadList. Failed or null loads go through the
 * private failedToLoadList, which shows an error on the main thread, while a deactivated user is
 * logged out.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.list

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.questionnaire.list.QuestionnaireListFragment
import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class SurveyListFragment : QuestionnaireListFragment<Survey>() {

    /**
     * Returns true only when a non-negative surveyId argument was present and navigation happened;
     * for example, surveyId 7 opens survey 7 and leaves -1 behind, so a second call returns false.
     */
    override fun checkForNotificationStart(): Boolean {
        arguments?.let {
            val notificationStartSurveyId = SurveyListFragmentArgs.fromBundle(it).surveyId
            if (notificationStartSurveyId >= 0) {
                // consume the id so the survey is not opened again
                arguments?.putLong("surveyId", -1)

                findNavController().navigate(SurveyListFragmentDirections.actionOpenSurvey(notificationStartSurveyId))
                return true
            }
        }

        return false
    }

    override fun onElementClicked(element: Survey?) {
        // A null element is ignored without navigating.
        element ?: return
        // Logs only when a Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("onSurveyClicked: element: $element")

        findNavController().navigate(SurveyListFragmentDirections.actionOpenSurvey(element.id))
    }

    override suspend fun loadElements() {
        super.loadElements()

        // Only these three exception types are handled here; any other exception from the remote
        // load propagates to the caller.
        val surveys = try {
            withContext(Dispatchers.IO) {
                intranetApplication?.repositoryManager?.loadSurveysRemote()
            }
        } catch (ex: IOException) {
            failedToLoadList(ex)
            return
        } catch (ex: JsonDataException) {
            failedToLoadList(ex)
            return
        } catch (ex: UserDeactivatedException) {
            if (Timber.treeCount() > 0) Timber.i(ex, "user deactivated")
            mainActivity?.logout()
            return
        }

        // A null result, such as when intranetApplication or its repositoryManager is missing,
        // counts as a failure with no exception to log.
        if(surveys == null){
            failedToLoadList(null)
            return
        }

        // Holds one element per survey, in the order the repository returned them.
        val elements = ArrayList<GeneralOverviewListElement<Survey>>(surveys.size)
        for(survey in surveys){
            val headerText1 = if(survey.completed){
                R.string.survey_list_element_completed_date_string_1
            } else {
                R.string.survey_list_element_open_date_string_1
            }
            // The end date is formatted for every survey but is hidden by the GONE visibility
            // below when the survey is completed.
            val headerText2 = dateFormat.format(survey.endDate.time)
            val headerTextVisibility = if(survey.completed){
                View.GONE
            } else {
                View.VISIBLE
            }
            val headerImageRes = if(survey.completed){
                R.drawable.outline_task_alt_24
            } else {
                R.drawable.outline_update_24
            }
            val headerImageTint = if(survey.completed){
                R.color.survey_list_completed_icon_tint
            } else {
                R.color.survey_list_open_icon_tint
            }
            val headerImageContentDescription = if(survey.completed){
                R.string.survey_completed_content_description
            } else {
                R.string.survey_open_content_description
            }
            // If the drawable cannot be loaded, tinting is skipped and the element gets a null
            // state drawable.
            val headerImageDrawable = ResourcesCompat.getDrawable(resources, headerImageRes, null)
            headerImageDrawable?.setTint(ResourcesCompat.getColor(resources, headerImageTint, null))

            // Completed surveys are added with enabled set to false.
            elements.add(
                GeneralOverviewListElement(
                    originalObject = survey,
                    dateString1 = getString(headerText1),
                    dateString2 = headerText2,
                    dateString2Visibility = headerTextVisibility,
                    stateDrawable = headerImageDrawable,
                    stateContentDescription = getString(headerImageContentDescription),
                    enabled = !survey.completed,
                    titleNormal = survey.name
                )
            )
        }

        succeededToLoadList(elements)
    }

    /**
     * The exception may be null; the message shown is fixed and comes from the inherited overload
     * that takes a string resource, which runs on the main thread because loadElements may be on
     * another dispatcher.
     */
    private suspend fun failedToLoadList(ex: Exception?) {
        if (Timber.treeCount() > 0) Timber.e(ex, "couldn't load surveys.")

        withContext(Dispatchers.Main) {
            failedToLoadList(R.string.survey_list_surveys_can_not_be_loaded)
        }
    }
}

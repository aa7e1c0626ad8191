/*
 * Carries the optional surveyId navigation argument and reads and writes it in a Bundle under the
 * key "surveyId". The value defaults to -1, which the list screen treats as no survey to open.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.list

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class SurveyListFragmentArgs(
    val surveyId: Long = -1,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("surveyId", this.surveyId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SurveyListFragmentArgs {
            // Sets the bundle's class loader before any value is read.
            bundle.classLoader = SurveyListFragmentArgs::class.java.classLoader
            val __surveyId : Long
            // A missing key yields -1, the same value as the constructor default.
            if (bundle.containsKey("surveyId")) {
                __surveyId = bundle.getLong("surveyId")
            } else {
                __surveyId = -1
            }
            return SurveyListFragmentArgs(__surveyId)
        }
    }
}

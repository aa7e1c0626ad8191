/*
 * Converts the survey question screen's single index argument to and from a Bundle under the key
 * "index".
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.question

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the survey question screen; [index] is -1 when not given.
 */
public data class QuestionFragmentArgs(
    public val index: Int = -1,
) : NavArgs {
    public fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putInt("index", this.index)
        return __result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): QuestionFragmentArgs {
            bundle.classLoader = QuestionFragmentArgs::class.java.classLoader
            val __index : Int
            // Checked first because getInt returns 0 for a missing key, which would pass for the
            // first question; the check keeps absence as -1.
            if (bundle.containsKey("index")) {
                __index = bundle.getInt("index")
            } else {
                __index = -1
            }
            return QuestionFragmentArgs(__index)
        }
    }
}

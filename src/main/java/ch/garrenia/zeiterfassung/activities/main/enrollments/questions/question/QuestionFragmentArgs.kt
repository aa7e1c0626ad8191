/*
 * Holds the question screen's single "index" argument. toBundle stores it under the key "index"
 * and fromBundle reads it back from there. A missing key yields -1, the same value as the
 * constructor default.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.question

import android.os.Bundle

import androidx.navigation.NavArgs

//===============================================================================================
//-----------------------------------------------------------------------------------------------
data class QuestionFragmentArgs(
    val index: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("index", this.index)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionFragmentArgs {
            bundle.setClassLoader(QuestionFragmentArgs::class.java.getClassLoader())
            val __index : Int
            // The key is checked first because getInt returns 0 for a missing key, and 0 would
            // look like a real index instead of -1.
            if (bundle.containsKey("index")) {
                __index = bundle.getInt("index")
            } else {
                __index = -1
            }
            return QuestionFragmentArgs(__index)
        }
    }
}

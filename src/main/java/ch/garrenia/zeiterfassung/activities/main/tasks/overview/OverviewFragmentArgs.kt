/*
 * Converts the overview screen's optional taskId argument between a Bundle and a typed value. A
 * missing key and the constructor default both give -1L, which OverviewFragment treats as no task
 * to open.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.overview

import android.os.Bundle

import androidx.navigation.NavArgs

data class OverviewFragmentArgs(
  val taskId: Long = -1L
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("taskId", this.taskId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OverviewFragmentArgs {
      bundle.classLoader = OverviewFragmentArgs::class.java.classLoader
      val __taskId : Long
      if (bundle.containsKey("taskId")) {
        __taskId = bundle.getLong("taskId")
      } else {
        __taskId = -1L
      }
      return OverviewFragmentArgs(__taskId)
    }
  }
}

/*
 * Carries the optional absence id for the overview in a Bundle under the key "absenceId", using -1
 * to mean no absence.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.overview

import android.os.Bundle
import androidx.navigation.NavArgs

data class OverviewFragmentArgs(
  val absenceId: Long = -1
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("absenceId", this.absenceId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OverviewFragmentArgs {
      bundle.classLoader = OverviewFragmentArgs::class.java.classLoader
      val __absenceId : Long
      // A bundle without the key yields -1, matching the constructor default, which the fragment
      // treats as nothing to open.
      if (bundle.containsKey("absenceId")) {
        __absenceId = bundle.getLong("absenceId")
      } else {
        __absenceId = -1
      }
      return OverviewFragmentArgs(__absenceId)
    }
  }
}

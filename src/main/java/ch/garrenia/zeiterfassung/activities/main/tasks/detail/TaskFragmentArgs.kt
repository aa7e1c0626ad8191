/*
 * Carries the task detail screen's single id argument to and from a Bundle under the key "id",
 * with -1L as the default.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class TaskFragmentArgs(
  val id: Long = -1L,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("id", this.id)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TaskFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.classLoader = TaskFragmentArgs::class.java.classLoader
      val __id : Long
      // The containsKey check is needed because getLong returns 0 for a missing key. Without it,
      // an absent id would become 0 instead of -1L.
      if (bundle.containsKey("id")) {
        __id = bundle.getLong("id")
      } else {
        __id = -1L
      }
      return TaskFragmentArgs(__id)
    }
  }
}

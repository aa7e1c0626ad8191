/*
 * Carries the task-creation screen's title, description and customer id between a Bundle and a
 * typed value, using the keys title, description and customer_id in both directions.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.create

import android.os.Bundle
import androidx.navigation.NavArgs

data class TaskCreateFragmentArgs(
    val title: String? = null,
    val description: String? = null,
    val customerId: Long = -1
) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("description", this.description)
        result.putLong("customer_id", this.customerId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TaskCreateFragmentArgs {
            bundle.classLoader = TaskCreateFragmentArgs::class.java.classLoader
            var title: String? = null
            var description: String? = null
            var customerId: Long = -1L

            // Keys missing from the bundle keep their defaults, so an empty bundle yields title
            // null, description null and customerId -1. A key that is present but holds a null
            // string still gives null.
            if (bundle.containsKey("title")) {
                title = bundle.getString("title")
            }
            if (bundle.containsKey("description")) {
                description = bundle.getString("description")

            }
            if (bundle.containsKey("customer_id")) {
                customerId = bundle.getLong("customer_id")

            }
            return TaskCreateFragmentArgs(title, description, customerId)


        }
    }
}

/*
 * Feeds the shared task form its starting customer id, title and description from this screen's
 * navigation arguments, and names the action run after a successful submit.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.create

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.activities.main.tasks.create.TaskFormFragment
import timber.log.Timber

class TaskCreateFragment : TaskFormFragment() {
    private var args: TaskCreateFragmentArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed once here. Until then, or when the fragment has no arguments, args is null and
        // each getter returns -1L or an empty string.
        args = arguments?.let { TaskCreateFragmentArgs.fromBundle(it) }
    }

    override fun getCustomerIdNavArg(): Long { return args?.customerId.also{Timber.d("set customerId: $it")} ?: -1L }
    override fun getTitleNavArg(): String { return args?.title.also{Timber.d("set title: $it")} ?: "" }
    override fun getDescriptionNavArg(): String { return args?.description.also{Timber.d("set Description: $it")} ?: "" }
    override fun getSuccessNavDirection(): NavDirections {
        return TaskCreateFragmentDirections.actionTaskSubmit()
    }
}

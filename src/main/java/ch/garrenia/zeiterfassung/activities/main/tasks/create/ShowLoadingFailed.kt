/*
 * Main-thread handler for a load failure: shows a long toast with the element type's error
 * message, except for customers.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.widget.Toast
import androidx.annotation.MainThread

@MainThread
internal fun TaskFormFragment.showLoadingFailed(elementType: TaskFormFragment.ElementTypes) {
    if (elementType != TaskFormFragment.ElementTypes.CUSTOMERS) {
        Toast.makeText(
            context,
            elementType.errorMessage,
            Toast.LENGTH_LONG
        ).show()
    } else {
        // Customers get no toast; hiding their section is the only feedback.
        setCustomersVisible(isVisible = false)
    }
}

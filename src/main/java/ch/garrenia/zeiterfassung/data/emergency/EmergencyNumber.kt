package ch.garrenia.zeiterfassung.data.emergency

import android.view.View
import com.squareup.moshi.JsonClass

/**
 * description is optional. descriptionVisibility is what the list binds the description's
 * visibility to; it is computed, not part of the JSON.
 */
@JsonClass(generateAdapter = true)
data class EmergencyNumber(
    val title: String,
    val phoneNumber: String,
    val description: String? = null
) {
    val descriptionVisibility: Int
        get() = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
}

package ch.garrenia.zeiterfassung.data.updateCheck

import com.squareup.moshi.JsonClass

/**
 * The update map holds one of these per app id. A forced update must be installed; a notifying
 * update is offered once per version.
 */
@JsonClass(generateAdapter = true)
data class UpdateInfo(
    val forcedUpdate: UpdateDetails,
    val notifyingUpdate: UpdateDetails
) {
    /**
     * versionCode is compared with BuildConfig.VERSION_CODE; a data class, so a dismissed update
     * can be compared with the current one.
     */
    @JsonClass(generateAdapter = true)
    data class UpdateDetails(
        val versionCode: Int,
        val versionName: String
    )
}

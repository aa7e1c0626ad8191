package ch.garrenia.zeiterfassung.repository.remote.data.quality

/**
 * A checklist template as parsed by hand from the templates response. tasks keeps the checklist's
 * tasks as a JSON string.
 */
data class RemoteChecklist(
    val id: Long,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    val radius: Long?,
    val tasks: String
)

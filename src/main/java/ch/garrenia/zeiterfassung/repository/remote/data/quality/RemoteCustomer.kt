package ch.garrenia.zeiterfassung.repository.remote.data.quality

/**
 * A customer with its checklist templates, as parsed by hand from the templates response.
 */
data class RemoteCustomer(
    val id: Long,
    val name: String,
    val checklists: List<RemoteChecklist>
)

package ch.garrenia.zeiterfassung.data

/**
 * Rating of a quality task or task detail. The names are stored as local_rating_state and read
 * back with valueOf, so they must not be renamed.
 */
enum class QualityTaskState {
    OPEN,
    OK,
    NOTOK,
    UNDECIDEABLE
}

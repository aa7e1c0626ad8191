package ch.garrenia.zeiterfassung.data

/**
 * The page a web view module opens, and the title shown for it if there is one.
 */
data class WVUrl(
    val title: String?,
    val url: String
)

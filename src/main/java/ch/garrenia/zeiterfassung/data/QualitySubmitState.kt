/*
 * Lists five result states of a quality submission, one being success.
 */
package ch.garrenia.zeiterfassung.data

@Suppress("unused")
enum class QualitySubmitState {
    SUCCESS,
    SENDFAILED,
    REQUESTERROR,
    ILLEGALRETURN,
    USERDEACTIVATED
}

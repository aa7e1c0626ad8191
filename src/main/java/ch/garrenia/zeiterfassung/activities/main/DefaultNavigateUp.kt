/*
 * Navigate-up handler that always returns false, so it handles nothing itself.
 */
package ch.garrenia.zeiterfassung.activities.main

object DefaultNavigateUp : () -> Boolean {
    override fun invoke(): Boolean = false
}

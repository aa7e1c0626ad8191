/*
 * Tags each Detail row as email, phone or plain information.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entry

enum class EntryDetailType {
    EMAIL,
    PHONE,
    INFO
}

/*
 * Exception signalling a deactivated user, with an optional message and cause.
 */
package ch.garrenia.zeiterfassung.exceptions

class UserDeactivatedException : Exception {
    constructor(message: String? = null) : super(message)

    constructor(message: String? = null, cause: Throwable? = null) : super(message, cause)
}

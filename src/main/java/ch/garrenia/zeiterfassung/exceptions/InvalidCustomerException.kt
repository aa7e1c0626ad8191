package ch.garrenia.zeiterfassung.exceptions

/**
 * Thrown when the customer given at login has no reachable server.
 */
class InvalidCustomerException : Exception {
    constructor(message: String? = null) : super(message)

    constructor(message: String? = null, cause: Throwable? = null) : super(message, cause)
}

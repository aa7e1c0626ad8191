package ch.garrenia.zeiterfassung.extensions

/**
 * Returns the value's text, or defaultValue when the receiver is null.
 */
fun Any?.toString(defaultValue: String = "null"): String {
    return this?.toString() ?: defaultValue
}

/**
 * The callback runs only for a null receiver, so the fallback text is built just when needed.
 */
fun Any?.toString(defaultValueCallback: () -> String): String {
    return this?.toString() ?: defaultValueCallback()
}

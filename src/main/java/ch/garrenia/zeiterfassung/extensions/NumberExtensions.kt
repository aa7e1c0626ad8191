/*
 * Converts 0/1 integers to booleans, turns counts into badge text capped at "99+", and sets or
 * clears bit flags.
 */
package ch.garrenia.zeiterfassung.extensions

/**
 * Values other than 0 and 1 go to default; for example, 2 yields false unless another callback is
 * given.
 */
fun Int.toBoolean(default: (value: Int) -> Boolean = { false }): Boolean {
    return when (this) {
        0 -> false
        1 -> true
        else -> default.invoke(this)
    }
}

/**
 * Null also reaches default, so by default both null and 5 give null.
 */
fun Int?.toBoolean(default: ((value: Int?) -> Boolean?) = { null }): Boolean? {
    return when (this) {
        0 -> false
        1 -> true
        else -> default.invoke(this)
    }
}

fun Int.toBadgeString(): String {
    return when {
        this <= 0 -> ""
        this >= 100 -> "99+"
        else -> "$this"
    }
}

/**
 * Uses the same limits as toBadgeString, but gives null instead of an empty string for counts of
 * zero or below.
 */
fun Int.toNullableBadgeString(): String? {
    return when {
        this <= 0 -> null
        this >= 100 -> "99+"
        else -> "$this"
    }
}

fun Int.addFlag(flag : Int) : Int{
    return this or flag
}

fun Long.addFlag(flag : Long) : Long{
    return this or flag
}

fun Int.removeFlag(flag : Int) : Int{
    // ANDs with the flag's complement to clear only its bits; for example, 0b110 removeFlag 0b010
    // gives 0b100.
    return this and flag.inv()
}

fun Long.removeFlag(flag : Long) : Long{
    return this and flag.inv()
}

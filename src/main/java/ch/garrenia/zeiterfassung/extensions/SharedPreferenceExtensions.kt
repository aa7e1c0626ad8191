/*
 * Reads typed preferences as nullable values. A missing key, or a value stored under another type,
 * returns defValue, which is null unless given. Each reader checks contains first, then calls the
 * platform getter inside a try.
 */
package ch.garrenia.zeiterfassung.extensions

import android.content.SharedPreferences

fun SharedPreferences.getNullableBoolean(key: String, defValue: Boolean? = null): Boolean? {
    // Checked first because the platform getter cannot report absence; it only returns a non-null
    // fallback.
    return if (this.contains(key)) {
        try {
            // defValue ?: false only fills the getter's non-null parameter, since contains already
            // found the key.
            this.getBoolean(key, defValue ?: false)
        } catch (e: ClassCastException) {
            // return the default value (if the value exists but not as boolean for example)
            defValue
        }
    } else defValue
}

fun SharedPreferences.getNullableInt(key: String, defValue: Int? = null): Int? {
    return if (this.contains(key)) {
        try {
            this.getInt(key, defValue ?: 0)
        } catch (e: ClassCastException) {
            // A key holding, for example, a String is not converted; the ClassCastException leads
            // to defValue.
            defValue
        }
    } else defValue
}

fun SharedPreferences.getNullableLong(key: String, defValue: Long? = null): Long? {
    return if (this.contains(key)) {
        try {
            this.getLong(key, defValue ?: 0L)
        } catch (e: ClassCastException) {
            defValue
        }
    } else defValue
}

fun SharedPreferences.getNullableFloat(key: String, defValue: Float? = null): Float? {
    return if (this.contains(key)) {
        try {
            this.getFloat(key, defValue ?: 0f)
        } catch (e: ClassCastException) {
            defValue
        }
    } else defValue
}

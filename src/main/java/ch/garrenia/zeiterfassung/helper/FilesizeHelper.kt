/*
 * Turns a byte count into readable text using either decimal (step 1000) or binary (step 1024)
 * units. Both public entry points pass their step size and unit table to createReadableFileSize.
 */
package ch.garrenia.zeiterfassung.helper

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object FilesizeHelper {
    private val decimalUnits = arrayOf("B", "kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
    private val binaryUnits = arrayOf("B", "kiB", "MiB", "GiB", "TiB", "PiB", "EiB", "ZiB", "YiB")
    private val decimalStepSize: Long = 1000
    private val binaryStepSize: Long = 1024

    fun getDecimalUnits() = decimalUnits

    fun getBinaryUnits() = binaryUnits

    fun getDecimalStepSize() = decimalStepSize

    fun getBinaryStepSize() = binaryStepSize

    fun createDecimalFileSize(fileSizeInBytes: Long): String? {
        return createReadableFileSize(fileSizeInBytes, decimalStepSize, *decimalUnits)
    }

    fun createBinaryFileSize(fileSizeInBytes: Long): String? {
        return createReadableFileSize(fileSizeInBytes, binaryStepSize, *binaryUnits)
    }

    /**
     * Returns null for negative sizes. Each entry of units must stand for one further power of
     * stepSize, starting at bytes.
     */
    fun createReadableFileSize(fileSizeInBytes: Long, stepSize: Long, vararg units: String): String? {
        if (fileSizeInBytes < 0) return null
        // Zero takes its own branch because log10(0) is negative infinity, so it is formatted
        // directly as "0" with the first unit.
        return if (fileSizeInBytes == 0L) {
            val pow = 0
            DecimalFormat("#,##0.#").format(fileSizeInBytes / stepSize.toDouble().pow(pow.toDouble())) +
                    " " + units[pow]
        } else {
            // unit index is the logarithm of the size to the base of the step size, capped at the largest unit
            val powDouble =
                log10(fileSizeInBytes.toDouble()) / log10(stepSize.toDouble())
            // Truncation picks the largest power not above the size: 1536 with step 1024 gives
            // about 1.06, hence power 1 and 1536 / 1024 = "1.5 kiB".
            val powInt = powDouble.toInt()
            val pow = Math.min(units.lastIndex, powInt)
            // The pattern "#,##0.#" keeps at most one fractional digit and groups thousands with
            // the default locale's separators.
            DecimalFormat("#,##0.#").format(fileSizeInBytes / stepSize.toDouble().pow(pow.toDouble())) +
                    " " + units[pow]
        }
    }
}

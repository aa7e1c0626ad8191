/*
 * Configures a Compressor Compression with the library's default constraint, changing only the
 * output format to the one passed at construction.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.graphics.Bitmap
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default

internal class CompressImageNewFile(
    private val newFileType: Bitmap.CompressFormat
) : (Compression) -> Unit {

    override fun invoke(compression: Compression) {
        compression.default(format = newFileType)
    }
}

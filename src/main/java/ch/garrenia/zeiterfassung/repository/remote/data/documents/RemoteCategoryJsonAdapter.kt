/*
 * Reads and writes RemoteCategory as a JSON object with the keys category and files, and hands
 * each file entry to the adapter Moshi supplies for RemoteDocument. Both keys are required. An
 * explicit null fails with unexpectedNull during reading, and a missing key fails with
 * missingProperty once the object has ended. Unknown keys are skipped, and a repeated key keeps
 * its last value.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.documents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RemoteCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteCategory>() {

    /**
     * These indexes must match the numbered when branches in fromJson.
     */
    private val options = JsonReader.Options.of("category", "files")

    private val stringAdapter = moshi.adapter<String>(String::class.java,
        emptySet(), "category")

    /**
     * This adapter is resolved once, when the adapter is created, from the same Moshi instance, so
     * whatever adapters that instance has registered decide how each document in the list is
     * parsed.
     */
    private val listOfRemoteDocumentAdapter = moshi.adapter<List<RemoteDocument>>(
        Types.newParameterizedType(List::class.java, RemoteDocument::class.java),
        emptySet(), "files")

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("RemoteCategory").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCategory {
        var category: String? = null
        var files: List<RemoteDocument>? = null

        reader.beginObject()
        while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> {
                category = stringAdapter.fromJson(reader)
                if (category == null) {
                    throw Util.unexpectedNull("category", "category", reader)
                }
            }
            1 -> {
                files = listOfRemoteDocumentAdapter.fromJson(reader)
                if (files == null) {
                    throw Util.unexpectedNull("files", "files", reader)
                }
            }
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        } }
        reader.endObject()
        return RemoteCategory(
            category = category ?: throw Util.missingProperty("category", "category", reader),
            files = files ?: throw Util.missingProperty("files", "files", reader)
        )
    }

    /**
     * Writes the keys in the same order and under the same names that fromJson reads. A null
     * category is refused instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("files")
        listOfRemoteDocumentAdapter.toJson(writer, value_.files)
        writer.endObject()
    }
}

/*
 * Reads and writes a customer object with required id and name. fromJson stores each key it
 * recognises in a nullable local and skips the rest. After endObject it throws missingProperty for
 * the first absent key. toJson writes id, then name.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteCustomer], in the shape of a generated adapter.
 */
class RemoteCustomerJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteCustomer>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * 36 is the exact length of "GeneratedJsonAdapter(RemoteCustomer)": 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RemoteCustomer").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCustomer {
        // Null means not read yet; a repeated key keeps its last value.
        var id: Long? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result for either key is rejected at once with the reader's path.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping name and value together leaves the reader on the next key, even
                    // after a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Given {"id":5}, name stays null, so missingProperty reports name.
        return RemoteCustomer(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteCustomer?) {
        if (value_ == null) {
            // Thrown before beginObject, so a null customer writes nothing.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}

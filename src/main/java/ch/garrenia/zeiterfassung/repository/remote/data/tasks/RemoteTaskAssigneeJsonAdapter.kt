/*
 * Reads and writes a person object with four required keys. fromJson matches each key against
 * options, fills nullable locals and skips unknown keys. After endObject it builds the value, or
 * throws for the first missing key. toJson writes the four keys in declaration order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteTaskAssignee], in the shape of a generated adapter.
 */
class RemoteTaskAssigneeJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteTaskAssignee>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "first_name",
        "last_name",
        "display_name"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    /**
     * One String adapter serves first_name, last_name and display_name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "first_name")

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(RemoteTaskAssignee)": 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemoteTaskAssignee").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteTaskAssignee {
        // A null local means the key was not read; a repeated key overwrites, so its last value
        // wins.
        var id: Long? = null
        var first_name: String? = null
        var last_name: String? = null
        var display_name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every key here is required and non-null, so a null result is rejected at once
                // with the reader's path instead of at the final check.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> first_name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("first_name", "first_name", reader)
                2 -> last_name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("last_name", "last_name", reader)
                3 -> display_name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("display_name", "display_name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name before the value keeps the reader aligned on the next key,
                    // even past a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order; JSON missing both id and last_name reports id.
        return RemoteTaskAssignee(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            first_name = first_name ?: throw Util.missingProperty("first_name", "first_name", reader),
            last_name = last_name ?: throw Util.missingProperty("last_name", "last_name", reader),
            display_name = display_name ?: throw Util.missingProperty("display_name", "display_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteTaskAssignee?) {
        if (value_ == null) {
            // Thrown before beginObject, so nothing is written for a null value.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.first_name)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.last_name)
        writer.name("display_name")
        stringAdapter.toJson(writer, value_.display_name)
        writer.endObject()
    }
}

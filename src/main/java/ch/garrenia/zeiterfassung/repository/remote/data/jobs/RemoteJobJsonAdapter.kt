/*
 * Maps a JSON object with id, date, title and leadText onto RemoteJob and back. All four
 * properties are required and non-null, so fromJson needs no default mask and calls the
 * constructor directly once the object is closed. Two shared adapters cover the fields: one
 * handles both Long values and the other both Strings. Key order in the input does not matter, and
 * toJson always writes the four keys in options order.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemoteJob], in the shape of a generated adapter.
 */
class RemoteJobJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteJob>() {

    /**
     * Positions here are the indices selectName returns, so the order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "date",
        "title",
        "leadText"
    )

    /**
     * Moshi looks this adapter up by type, and the name argument labels lookup errors, so one
     * adapter serves both id and date.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * 31 is 21 prefix characters, plus 9 for RemoteJob, plus 1 for ')'.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("RemoteJob").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteJob {
        var id: Long? = null
        var date: Long? = null
        var title: String? = null
        var leadText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null for any of the four keys throws unexpectedNull right away rather than
                // being treated as absent.
                0 -> id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> date = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                2 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> leadText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("leadText", "leadText", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are reported in parameter order: if both id and title are absent, the
        // failure names id.
        return RemoteJob(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            leadText = leadText ?: throw Util.missingProperty("leadText", "leadText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteJob?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("date")
        longAdapter.toJson(writer, value_.date)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("leadText")
        stringAdapter.toJson(writer, value_.leadText)
        writer.endObject()
    }
}

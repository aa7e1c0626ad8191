/*
 * Decodes and encodes a RemotePostEntry as a JSON object with the string fields date, duration and
 * customer_id. fromJson matches each name against the options table, reads values through one
 * shared String adapter and skips other names. toJson writes the three names back in a fixed
 * order, and all three are required in both directions.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RemotePostEntry], in the shape of a generated adapter.
 */
class RemotePostEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemotePostEntry>() {

    /**
     * Index order here is the order of the when branches in fromJson, so reordering these names
     * changes which variable each value lands in.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("date", "duration", "customer_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "date")

    override fun toString(): String = "GeneratedJsonAdapter(RemotePostEntry)"

    override fun fromJson(reader: JsonReader): RemotePostEntry {
        var date: String? = null
        var duration: String? = null
        var customerId: String? = null

        reader.beginObject()
        // A repeated name overwrites the earlier value, so {"date":"a","date":"b"} yields date
        // "b".
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails at once with an error naming the field, rather than later as a
                // missing property.
                0 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> duration = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration", "duration", reader)
                2 -> customerId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customer_id", "customer_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Runs only after the whole object is consumed; an absent name throws here, e.g.
        // {"date":"d","duration":"1"} fails on customer_id.
        return RemotePostEntry(
            date ?: throw Util.missingProperty("date", "date", reader),
            duration ?: throw Util.missingProperty("duration", "duration", reader),
            customerId ?: throw Util.missingProperty("customer_id", "customer_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemotePostEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("duration")
        stringAdapter.toJson(writer, value_.duration)
        writer.name("customer_id")
        stringAdapter.toJson(writer, value_.customer_id)
        writer.endObject()
    }
}

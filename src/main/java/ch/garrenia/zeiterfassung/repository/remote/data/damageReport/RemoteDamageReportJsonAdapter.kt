/*
 * Moshi adapter that turns a JSON object with three string fields into a RemoteDamageReport and
 * writes one back out. Reading matches keys by their index in the options table, collects values
 * in nullable locals and builds the report only after the object closes. Writing emits the keys in
 * a fixed order. One String adapter serves every field in both directions.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.damageReport

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class RemoteDamageReportJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteDamageReport>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, so reordering these names means
     * reordering the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "location", "description")

    /**
     * Shared by all three fields, since each is a non-null String.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("RemoteDamageReport").append(')')
        }

    /**
     * Keys may come in any order, and a repeated key keeps its last value; an explicit JSON null
     * fails at once, while an absent key fails only after endObject.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): RemoteDamageReport {
        var title: String? = null
        var location: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title =
                        stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )
                }

                1 -> {
                    location =
                        stringAdapter.fromJson(reader)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull("location", "location", reader)
                }

                2 -> {
                    description =
                        stringAdapter.fromJson(reader)
                            ?: throw com.squareup.moshi.internal.Util.unexpectedNull("description", "description", reader)
                }

                -1 -> {
                    // Both calls are needed to drop an unknown key and its value, so {"id":5} is
                    // passed over without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteDamageReport(
            title = title ?: throw com.squareup.moshi.internal.Util.missingProperty("title", "title", reader),
            location = location ?: throw com.squareup.moshi.internal.Util.missingProperty("location", "location", reader),
            description = description ?: throw com.squareup.moshi.internal.Util.missingProperty("description", "description", reader),
        )
    }

    override fun toJson(
        writer: com.squareup.moshi.JsonWriter,
        value_: RemoteDamageReport?,
    ) {
        // A null report cannot be written directly; the message points to nullSafe(), which writes
        // JSON null instead.
        if (value_ === null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Output order is always title, location, description, whatever order the input had.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("location")
        stringAdapter.toJson(writer, value_.location)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
